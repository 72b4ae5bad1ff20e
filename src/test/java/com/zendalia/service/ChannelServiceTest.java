/*
 * Robolectric tests of ChannelService's contract with the game. Each test starts a fresh
 * SampleGame and checks the exact strings recorded in its results list or in the captured log. A
 * local OrderServer is started once for the class and replaces the order host via
 * UCHttpKit.BASE_URL. SDK outcomes such as a failed login or a paid or unpaid order are set on the
 * shared UCGameSdk singleton. Asynchronous work is flushed with idle for main-thread posts, or
 * with awaitPost when an HTTP answer must first arrive.
 */
package com.zendalia.service;

import static com.zendalia.sample.SampleGame.awaitPost;
import static com.zendalia.sample.SampleGame.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.zendalia.sample.SampleGame;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.UCHttpKit;
import com.zendalia.service.entity.UCSPUtils;

import example.pay.OrderServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelServiceTest {
    /**
     * The text the game is expected to receive on logout and quit. It is compared as a string, so
     * key order and spacing matter.
     */
    private static final String SUCCESS = "{\"code\":1,\"msg\":\"success\"}";
    private static OrderServer server;

    @BeforeClass
    public static void startOrderServer() throws Exception {
        server = OrderServer.start();
        // A system property outlives each test, so any test that changes it must restore it
        // afterwards.
        System.setProperty(UCHttpKit.BASE_URL, server.url());
    }

    private static SampleGame start() {
        SampleGame game = Robolectric.buildActivity(SampleGame.class).setup().get();
        idle();
        return game;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Substring match over every log message captured so far, whatever its tag or level.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void startReadsGameIdAndInitialises() {
        SampleGame game = start();
        assertEquals(123456, game.channel.getMeta("ucGameId"));
        assertTrue(logged("UC初始化成功"));
    }

    @Test
    public void withoutGameIdInitFailsAndSoDoesLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // The meta-data is removed before the activity is built, so the channel finds no game id.
        // The test expects 0, and the SDK fails init for any id not above 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("ucGameId");
        SampleGame game = start();
        assertEquals(0, game.channel.getMeta("ucGameId"));
        assertTrue(logged("UC初始化失败"));
        // A login before a successful init is expected to end as closeLogin followed by empty
        // result and uid.
        game.channel.login(game);
        assertEquals(List.of("closeLogin", "login  "), game.results);
    }

    @Test
    public void loginSucceedsWithTheSessionId() {
        SampleGame game = start();
        game.channel.login(game);
        idle();
        // The recorded text is "login <result> <uid>", so a successful login must split into three
        // parts with result equal to uid.
        String[] result = game.results.get(0).split(" ");
        assertEquals(3, result.length);
        assertEquals(result[1], result[2]);
    }

    @Test
    public void failedLoginClosesLoginThenSendsEmptyIds() {
        SampleGame game = start();
        // The error applies to the next SDK login only; the SDK clears it once used.
        UCGameSdk.defaultSdk().failNextLogin("closed");
        game.channel.login(game);
        idle();
        assertEquals(List.of("closeLogin", "login  "), game.results);
    }

    @Test
    public void logoutAndAccountSwitchTellTheGame() {
        SampleGame game = start();
        // The SDK's logout posts no event, so the first recorded logout comes from the channel
        // itself and the second from the account-switch event.
        assertTrue(game.channel.logout(game));
        UCGameSdk.defaultSdk().switchAccount();
        idle();
        assertEquals(List.of("logout " + SUCCESS, "logout " + SUCCESS), game.results);
    }

    @Test
    public void quitTellsTheGameAndExitsWithZero() {
        SampleGame game = start();
        // Starts at -1, so an exit that never happens fails the check instead of matching 0.
        int[] status = {-1};
        // System.exit now throws instead of stopping the JVM, after recording the status.
        // checkPermission is overridden to allow everything else, including removing the manager
        // in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            game.channel.quit(game);
            // The exit request happens while idle delivers the SDK's exit event, so the manager
            // must stay installed through idle; finally removes it whatever happens.
            idle();
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, status[0]);
        // The receiver is gone: a later login reaches the game no more.
        game.channel.login(game);
        idle();
        assertEquals(List.of("quit " + SUCCESS), game.results);
    }

    /**
     * Sets the SDK outcome, pays, waits for the HTTP answer and the posts that follow, then parses
     * the first result after stripping "pay ". Callers must clear results before calling it again.
     */
    private static JSONObject pay(SampleGame game, PayParams order, boolean paid) throws Exception {
        UCGameSdk.defaultSdk().setPaid(paid);
        game.channel.pay(order);
        awaitPost();
        return new JSONObject(game.results.get(0).substring("pay ".length()));
    }

    @Test
    public void paidOrderReportsServerAndGameOrderIds() throws Exception {
        SampleGame game = start();
        // commit writes synchronously, so the token is stored before pay reads it; the server
        // keeps the paytoken it receives for the check below.
        game.getSharedPreferences("uc_sp", Context.MODE_PRIVATE).edit().putString(UCSPUtils.PAYTOKEN, "token-1").commit();
        PayParams order = item("player1", "600");
        JSONObject result = pay(game, order, true);
        assertEquals("token-1", server.lastPayToken);
        assertEquals(1, result.getInt("status"));
        // zyOrderId cannot be predicted, so it is matched against the order id line the channel
        // logs.
        assertTrue(logged("orderid-----------:" + result.getString("zyOrderId")));
        assertEquals(order.getOrderId(), result.getString("cpOrderId"));
        assertEquals("购买成功", result.getString("resultMsg"));
    }

    @Test
    public void unpaidOrderIsCancelled() throws Exception {
        JSONObject result = pay(start(), item("player1", "600"), false);
        assertEquals(-1, result.getInt("status"));
        assertEquals("取消购买", result.getString("resultMsg"));
    }

    @Test
    public void refusedOrFailedOrderFails() throws Exception {
        SampleGame game = start();
        // Money "0" makes the order server answer code 1 with an empty Orderid, which the game
        // must see as status 0 with an empty zyOrderId.
        PayParams order = item("player1", "0");
        assertEquals("{\"status\":0,\"zyOrderId\":\"\",\"cpOrderId\":\"" + order.getOrderId() + "\",\"resultMsg\":\"购买失败\"}",
                pay(game, order, true).toString());
        game.results.clear();
        // The extra path segment misses the server's only context, so it answers 404 and exercises
        // the HTTP failure branch.
        System.setProperty(UCHttpKit.BASE_URL, server.url() + "/missing");
        try {
            assertEquals(0, pay(game, item("player1", "600"), true).getInt("status"));
        } finally {
            System.setProperty(UCHttpKit.BASE_URL, server.url());
        }
        assertTrue(logged("create order error：404"));
    }

    @Test
    public void shareOpensTheSheetAndReportsItsResult() {
        SampleGame game = start();
        game.channel.share(1, new ShareParams(game, "title", "content", "https://game.example"), game);
        Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
        // The chooser wraps the ACTION_SEND intent under EXTRA_INTENT; content and link are joined
        // by one space.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content https://game.example", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(game).receiveResult(chooser, Activity.RESULT_OK, null);
        // A result with another request code must not produce a second share callback, so the list
        // holds exactly one entry.
        game.channel.onActivityResult(10008, Activity.RESULT_OK, null);
        assertEquals(List.of("share 1 分享成功"), game.results);
    }
}
