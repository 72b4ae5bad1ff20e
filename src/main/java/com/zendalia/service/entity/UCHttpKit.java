package com.zendalia.service.entity;

import android.content.Context;
import android.os.Handler;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UCHttpKit {
    /** When set, this system property (e.g. http://host:port) replaces the scheme and host of each URL. */
    public static final String BASE_URL = "zy.http.base";

    /**
     * Posts the map as a JSON object on a worker thread. The answer comes on the main thread:
     * successFul with the body on HTTP 200, else failFul with the status (-1 when no answer came).
     */
    public static void jsonPost(Context context, String url, Map<String, String> params, UCHttpCallback callback) {
        Handler main = new Handler(context.getMainLooper());
        new Thread(() -> {
            try {
                URL target = new URL(url);
                String base = System.getProperty(BASE_URL);
                HttpURLConnection conn = (HttpURLConnection) (base == null ? target : new URL(base + target.getFile())).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    String msg = conn.getResponseMessage();
                    main.post(() -> callback.failFul(code, msg));
                    return;
                }
                String result;
                try (InputStream in = conn.getInputStream()) {
                    result = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                main.post(() -> callback.successFul(result));
            } catch (Exception e) {
                main.post(() -> callback.failFul(-1, String.valueOf(e)));
            }
        }).start();
    }
}
