/*
 * A sample activity that acts as both game callback and share callback, recording every result
 * string it receives in order. onCreate builds a ChannelService bound to this activity.
 * onActivityResult forwards every result to it, so the share sheet's answer reaches the channel.
 * Play runs login, pay, share, logout and quit in that order under Robolectric. Order requests go
 * to a local OrderServer whose URL replaces the real host through UCHttpKit.BASE_URL.
 */
package com.zendalia.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.zendalia.listener.ShareCallback;
import com.zendalia.service.ChannelService;
import com.zendalia.service.IZYGameBack;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.UCHttpKit;

import example.pay.OrderServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A sample game: main() plays it under Robolectric (see README), and the tests start it. */
public class SampleGame extends Activity implements IZYGameBack, ShareCallback {
    /**
     * Public so tests can compare the exact sequence of callbacks received.
     */
    public final List<String> results = new ArrayList<>();
    public ChannelService channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built after super.onCreate; the activity is passed for both constructor parameters, and
        // tests reach the channel through this field.
        channel = new ChannelService(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each entry is the callback name followed by its arguments joined by spaces, so a login with
     * empty result and uid is recorded as "login  " with two spaces.
     */
    private void print(String result) {
        System.out.println("game got: " + result);
        results.add(result);
    }

    @Override
    public void closeLogin() {
        print("closeLogin");
    }

    @Override
    public void loginCallBack(String result, String uid) {
        print("login " + result + " " + uid);
    }

    @Override
    public void quitCallBack(String result) {
        print("quit " + result);
    }

    @Override
    public void loginOutCallBack(String result) {
        print("logout " + result);
    }

    @Override
    public void payCallBack(String result) {
        print("pay " + result);
    }

    @Override
    public void shareBack(int code, String msg) {
        print("share " + code + " " + msg);
    }

    public static PayParams item(String userId, String money) {
        PayParams item = new PayParams();
        item.setUserId(userId);
        item.setMoney(money);
        // nanoTime keeps game order ids distinct between calls, so tests can match the returned
        // cpOrderId to the order they sent.
        item.setOrderId("cp-" + System.nanoTime());
        item.setNotifyUri("https://game.example/notify");
        return item;
    }

    /** Waits for a post from another thread (the order request's answer), then runs the main looper. */
    public static void awaitPost() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Polls up to 500 times at 20 ms each, about ten seconds, while nothing is queued on the
        // main looper; a post from the worker thread ends the wait early.
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(20);
        }
        // idle also runs tasks posted by the tasks it runs, so a chain of main-thread posts
        // completes in one call. If nothing arrived in time, it runs an empty queue and the
        // caller's checks fail.
        main.idle();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Play {
        @Test
        public void play() throws Exception {
            // Set before the activity exists, so every order request goes to the local server.
            System.setProperty(UCHttpKit.BASE_URL, OrderServer.start().url());
            SampleGame game = Robolectric.buildActivity(SampleGame.class).setup().get();
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            // Delivers results queued during setup, such as the SDK's init event, before the first
            // channel call.
            main.idle();
            game.channel.login(game);
            main.idle();
            game.channel.pay(item("player1", "600"));
            // The order request runs on a worker thread, so a plain idle here could find nothing
            // queued yet.
            awaitPost();
            game.channel.share(0, new ShareParams(game, "Sample game", "I found a sword", "https://game.example"), game);
            // The chooser is taken as the last activity started for a result; answering it with
            // RESULT_OK calls onActivityResult, which hands it to the channel.
            Intent chooser = shadowOf(game).getNextStartedActivityForResult().intent;
            shadowOf(game).receiveResult(chooser, RESULT_OK, null);
            game.channel.logout(game);
            game.channel.quit(game);
            main.idle();
        }
    }

    public static void main(String[] args) {
        // Play ends the process through the channel's quit path; getting here means it did not.
        JUnitCore.runClasses(Play.class).getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(1);
    }
}
