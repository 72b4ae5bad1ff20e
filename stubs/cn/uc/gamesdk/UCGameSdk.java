/* Stand-in for the UC game SDK (sign-in and billing, not rebuilt): only what ChannelService calls. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Results are posted to the main thread and delivered to each registered receiver's
 * @Subscribe(event = N) method: 1 init succeeded, 2 init failed, 4 login succeeded (session id),
 * 5 login failed, 7 paid, 8 pay closed unpaid (OrderInfo), 15 exit, 23 account switch.
 * Pay answers unpaid unless a test calls setPaid(true).
 */
public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();
    private static final String[] PAY_FIELDS = {"cpOrderId", "amount", "accountId", "notifyUrl", "sign", "signType"};
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean inited;
    private String nextLoginError;
    private boolean paid;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        int gameId = ((ParamInfo) params.get("gameParams")).getGameId();
        inited = gameId > 0;
        if (inited) {
            post(1, null);
        } else {
            post(2, "invalid game id " + gameId);
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (nextLoginError != null) {
            post(5, nextLoginError);
            nextLoginError = null;
            return;
        }
        post(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        post(15, "exit");
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String field : PAY_FIELDS) {
            Object value = params.get(field);
            if (value == null || value.toString().isEmpty()) {
                throw new IllegalArgumentException(field + " is missing");
            }
        }
        post(paid ? 7 : 8, new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount")));
    }

    /** The next login fails with this message, as when the player closes the login window. */
    public void failNextLogin(String message) {
        nextLoginError = message;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The player switches account from the SDK's own floating menu. */
    public void switchAccount() {
        post(23, null);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        checkActivity(activity);
        if (!inited) {
            throw new AliNotInitException("the SDK is not initialised");
        }
    }

    private static void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("no activity");
        }
    }

    private void post(int event, Object arg) {
        main.post(() -> {
            for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    method.setAccessible(true);
                    try {
                        method.invoke(receiver, method.getParameterCount() == 0 ? new Object[0] : new Object[]{arg});
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // One receiver's failure does not keep the event from the others.
                        Log.e("UCGameSdk", "event " + event, e.getCause() == null ? e : e.getCause());
                    }
                }
            }
        });
    }
}
