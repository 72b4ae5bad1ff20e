/* Stand-in for the order server behind https://pay.example (a game's server, not rebuilt here). */
package example.pay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers POST /pay/new_order on a free loopback port. The body is a JSON object with paytoken
 * and params (the order as JSON). An order with a user id and money above 0 gets code 0, a new
 * Orderid and the fields the UC SDK pays with (JiuGame); any other gets code 1 and an empty
 * Orderid alone.
 */
public class OrderServer {
    private final HttpServer server;
    private final AtomicLong orders = new AtomicLong();
    /** The pay token of the last order posted. */
    public volatile String lastPayToken;

    private OrderServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pay/new_order", this::newOrder);
        server.start();
    }

    public static OrderServer start() throws IOException {
        return new OrderServer();
    }

    /** The scheme, host and port to put in place of the real server's. */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getHostString() + ":" + address.getPort();
    }

    private void newOrder(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            lastPayToken = request.optString("paytoken");
            reply = answer(new JSONObject(request.getString("params"))).toString();
        } catch (JSONException | NoSuchAlgorithmException | RuntimeException e) {
            status = 400;
            reply = String.valueOf(e);
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(JSONObject order) throws JSONException, NoSuchAlgorithmException {
        String userId = order.optString("userId");
        int money = order.optInt("money");
        boolean taken = !userId.isEmpty() && money > 0;
        String orderId = taken ? "ZY" + System.currentTimeMillis() + orders.incrementAndGet() : "";
        JSONObject jiuGame = new JSONObject()
                .put("amount", String.format("%d.%02d", money / 100, money % 100))
                .put("notifyUrl", order.optString("notifyUri"))
                .put("accountId", userId)
                .put("callbackInfo", order.optString("ext"))
                .put("cpOrderId", orderId)
                .put("signType", "MD5");
        String signed = "accountId=" + userId + "amount=" + jiuGame.getString("amount")
                + "callbackInfo=" + jiuGame.getString("callbackInfo") + "cpOrderId=" + orderId
                + "notifyUrl=" + jiuGame.getString("notifyUrl");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
        jiuGame.put("sign", String.format("%032x", new BigInteger(1, md5)));
        JSONObject data = new JSONObject().put("Orderid", orderId).put("JiuGame", taken ? jiuGame : null);
        return new JSONObject()
                .put("code", taken ? 0 : 1)
                .put("err", taken ? "" : "order refused")
                .put("data", data);
    }
}
