/*
 * Connects the game's channel interface to the game SDK. The constructor reads the game id from
 * the manifest metadata, registers eventReceiver and initialises the SDK with one shared
 * SDKParams. Login and exit are handed to the SDK, and their results come back as SDK events that
 * eventReceiver forwards to IZYGameBack. Payment has two steps: pay stores the PayParams and posts
 * an order to the server. The server's signed fields are then copied into the same sdkParams
 * before the SDK payment opens, and the SDK's pay events become JSON status callbacks. Share and
 * permission results go by reflection to classes looked up by name, and most lifecycle and report
 * hooks do nothing.
 */
package com.zendalia.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.SDKHelper;
import cn.uc.gamesdk.UCGameSdk;

import com.zendalia.listener.ShareCallback;
import com.zendalia.service.entity.CreateRoleParams;
import com.zendalia.service.entity.LevelUpParams;
import com.zendalia.service.entity.LoginParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;
import com.zendalia.service.entity.UCHttpCallback;
import com.zendalia.service.entity.UCHttpKit;
import com.zendalia.service.entity.UCOrderEntity;
import com.zendalia.service.entity.UCSPUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelService implements IChannelService {
    /**
     * Receives every login, logout, quit and pay result. It is set once in the constructor and
     * used by both the direct calls and the event handlers.
     */
    private IZYGameBack mIZYGameBack;
    /**
     * Set only when the order server returns a non-empty Orderid. The pay event handlers and a
     * startPay failure report it, so it ties each result to the last order started.
     */
    private String mZyOrderId;
    private Activity mActivity;
    /**
     * The last PayParams given to pay. payBack reads its order id as cpOrderId for every pay
     * result it sends.
     */
    private PayParams mPayData;
    /**
     * Callback from the latest share call. onActivityResult later reports success to it.
     */
    private ShareCallback mShareCallback;
    /**
     * One map built here and reused for init, login, account-switch logout and pay. startPay adds
     * the order fields to it, so they stay in it for any later call that is passed sdkParams.
     */
    private SDKParams sdkParams;

    /**
     * Needs an Activity because every SDK call takes one. The receiver is registered before
     * initSdk, so the init result events can reach it.
     */
    public ChannelService(Activity activity, IZYGameBack callBack) {
        mActivity = activity;
        mIZYGameBack = callBack;
        SDKHelper.isBackground(activity);
        // 注冊SDK事件监听器
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        ParamInfo gameParamInfo = new ParamInfo();
        // mActivity must already be set, because getMeta reaches the package manager through it. A
        // missing or non-integer ucGameId yields 0, and that 0 is passed on as the game id.
        gameParamInfo.setGameId(getMeta("ucGameId"));
        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        // 创建SDK参数
        sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", true);
        sdkParams.put("debugMode", false);
        // An init failure is only logged and construction still completes. login and startPay
        // then report a failure to the game.
        try {
            // 设置SDK参数
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle hooks are empty, because all SDK setup happens in the constructor.
     */
    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestory(Context context) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10009 counts as a finished share, and it is always reported as a
        // success. The result code and the returned data are not checked.
        if (requestCode == 10009) {
            mShareCallback.shareBack(1, "分享成功");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // The class is looked up by name at run time, so there is no compile-time link to it.
            // The static call gets the raw permission result. Errors from a missing method or a
            // failed call are dropped silently, and only a missing class is printed.
            Class<?> c = Class.forName("com.zendalia.utils.CustomPermissionUtil");
            Method method = c.getDeclaredMethod("handlePermissionResult", int.class, String[].class, int[].class);
            method.invoke(null, requestCode, permissions, grantResults);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void refreshToken(Context context) {

    }

    @Override
    public void userCenter() {
    }

    @Override
    public void closeLogin(Context context) {
    }

    @Override
    public void login(Context context) {
        try {
            // This uses mActivity, not the context argument. Init errors end as a failed login.
            UCGameSdk.defaultSdk().login(mActivity, sdkParams);
        } catch (AliNotInitException | AliLackActivityException e) {
            // Failure takes the same shape as onLoginFailed: first closeLogin, then a login
            // callback with two empty strings.
            mIZYGameBack.closeLogin();
            mIZYGameBack.loginCallBack("", "");
        }
    }

    @Override
    public boolean logout(Context context) {
        // Only tells the game it has logged out, as {"code":1,"msg":"success"}, and the SDK is not
        // called. The method returns false only if building the JSON fails.
        JSONObject jOb = new JSONObject();
        try {
            jOb.put("code", 1);
            jOb.put("msg", "success");
            mIZYGameBack.loginOutCallBack(jOb.toString());
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void quit(Context context) {
        try {
            // The exit result arrives later as an SDK event, and onExitSucc then reports the quit
            // and ends the process. Errors here are only printed, and the game gets no quit
            // callback.
            UCGameSdk.defaultSdk().exit(mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    /**
     * The report hooks do nothing and never call their callbacks.
     */
    @Override
    public void exitReport(LoginParams data, IZhuYueCallback callBack) {

    }

    @Override
    public void createRoleReport(CreateRoleParams data,
                                 IZhuYueCallback callBack) {

    }

    @Override
    public void levelUpReport(LevelUpParams data, IZhuYueCallback callBack) {

    }

    @Override
    public void pay(PayParams data) {
        try {
            // Stored before the request is sent, because payBack reads it for every later pay
            // result.
            mPayData = data;
            createOrder(data);
        } catch (JSONException e) {
            // A JSONException here means the request body could not be built. In that case no pay
            // callback reaches the game.
            e.printStackTrace();
        }
    }

    @Override
    public void loginReport(LoginParams data, IZhuYueCallback callBack) {

    }

    @Override
    public void share(int shareType, ShareParams params, ShareCallback callBack) {
        Log.i("zy_sdk", "share");
        // Kept for onActivityResult, which reports the share result later.
        mShareCallback = callBack;
        try {
            // ZYShare is found by name and used through its getInstance object. If the class or a
            // method is missing, or the call throws, only a log line is written and callBack is
            // never called.
            Class<?> c = Class.forName("com.zendalia.plugin.ZYShare");
            Object obj = c.getMethod("getInstance").invoke(null);
            Method method = c.getMethod("share", int.class, ShareParams.class, ShareCallback.class);
            method.invoke(obj, shareType, params, callBack);
        } catch (ClassNotFoundException e) {
            Log.i("zy_sdk", "share error");
        } catch (NoSuchMethodException e) {
            Log.i("zy_sdk", "share error");
        } catch (IllegalAccessException e) {
            Log.i("zy_sdk", "share error");
        } catch (InvocationTargetException e) {
            Log.i("zy_sdk", "share error");
        }
    }

    /**
     * Posts the stored pay token and the pay fields, sent as one JSON string under "params". The
     * reply handler below either starts the SDK payment or reports a failure. The parameter hides
     * the field of the same name, and pay passes that same object.
     */
    private void createOrder(PayParams mPayData) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("paytoken", UCSPUtils.getString(mActivity, UCSPUtils.PAYTOKEN, ""));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", mPayData.getUserId());
        jsonObject.put("game", mPayData.getGame());
        jsonObject.put("channel", mPayData.getChannel());
        jsonObject.put("zoneId", mPayData.getZoneId());
        // money is sent as a number, so the PayParams string must parse as an int. For example,
        // "600" becomes 600.
        jsonObject.put("money", Integer.parseInt(mPayData.getMoney()));
        jsonObject.put("currency", mPayData.getCurrency());
        jsonObject.put("notifyUri", mPayData.getNotifyUri());
        jsonObject.put("orderid", mPayData.getOrderId());
        jsonObject.put("roleid", mPayData.getRoleId());
        jsonObject.put("roleName", mPayData.getRoleName());
        jsonObject.put("ext", mPayData.getExt());
        jsonObject.put("productname", mPayData.getProductName());
        jsonObject.put("productid", mPayData.getProductId());
        params.put("params", jsonObject.toString());
        // Network or server errors reach failFul, which reports status 0 with an empty order id.
        UCHttpKit.jsonPost(mActivity, "https://pay.example/pay/new_order", params, new UCHttpCallback() {
            @Override
            public void successFul(String resultStr) {
                try {
                    UCOrderEntity orderEntity = new UCOrderEntity();
                    // The response must hold code, err and data. Data and JiuGame are read with
                    // getString and parsed again. Any missing key throws JSONException, so payment
                    // never starts and the game is told it failed.
                    JSONObject jsonObject = new JSONObject(resultStr);
                    orderEntity.setCode(jsonObject.getInt("code"));
                    orderEntity.setErr(jsonObject.getString("err"));
                    JSONObject dataBean = new JSONObject(jsonObject.getString("data"));
                    UCOrderEntity.DataBean data = new UCOrderEntity.DataBean();
                    data.setOrderid(dataBean.getString("Orderid"));
                    orderEntity.setData(data);
                    String orderid = "";
                    String amount = "";
                    String notifyUrl = "";
                    String accountId = "";
                    String callbackInfo = "";
                    String sign = "";
                    String signType = "";
                    String cpOrderId = "";

                    // The seven fields read from JiuGame are passed unchanged to startPay as the
                    // SDK's signed order data.
                    JSONObject ucGame = new JSONObject(dataBean.getString("JiuGame"));
                    amount = ucGame.getString("amount");
                    notifyUrl = ucGame.getString("notifyUrl");
                    accountId = ucGame.getString("accountId");
                    callbackInfo = ucGame.getString("callbackInfo");
                    cpOrderId = ucGame.getString("cpOrderId");
                    sign = ucGame.getString("sign");
                    signType = ucGame.getString("signType");

                    // An empty Orderid also fails without starting payment.
                    if (!TextUtils.isEmpty(orderEntity.getData().getOrderid())) {
                        orderid = orderEntity.getData().getOrderid();
                        Log.i("zy_sdk", "orderid-----------:" + orderid);
                        // Saved before startPay, so both a startPay failure and the later pay
                        // events report this id.
                        mZyOrderId = orderid;
                        startPay(notifyUrl, cpOrderId, amount, accountId, callbackInfo, sign, signType);
                    } else {
                        payBack(0, "", "购买失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    payBack(0, "", "购买失败");
                }
            }

            @Override
            public void failFul(int code, String msg) {
                Log.d("zy_sdk", "create order error：" + code + "   " + msg);
                payBack(0, "", "购买失败");
            }
        });
    }

    /**
     * Adds the server's signed order fields to the shared sdkParams and opens the SDK payment. The
     * outcome comes back through event 7 or 8 in eventReceiver.
     */
    private void startPay(String notifyUrl, String cpOrderId, String amount, String accountId, String callbackInfo, String sign, String signType) {
        sdkParams.put("callbackInfo", callbackInfo);
        sdkParams.put("notifyUrl", notifyUrl);
        sdkParams.put("amount", amount);
        sdkParams.put("cpOrderId", cpOrderId);
        sdkParams.put("accountId", accountId);
        sdkParams.put("signType", signType);
        sdkParams.put("sign", sign);
        try {
            UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
        } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException e) {
            // Only a failure to start is reported here. Success or cancellation arrive later as
            // events.
            payBack(0, mZyOrderId, "购买失败");
        }
    }

    /** Status 1 means bought, -1 cancelled, 0 failed before or while starting. */
    private void payBack(int status, String zyOrderId, String resultMsg) {
        // Builds {status, zyOrderId, cpOrderId, resultMsg}, where cpOrderId is the game's own
        // order id from mPayData. For example, closing the pay screen gives status -1 with the
        // current mZyOrderId.
        try {
            JSONObject pay = new JSONObject();
            pay.put("status", status);
            pay.put("zyOrderId", zyOrderId);
            pay.put("cpOrderId", mPayData.getOrderId());
            pay.put("resultMsg", resultMsg);
            mIZYGameBack.payCallBack(pay.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // SDK事件监听器
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        // 初始化成功
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.i("zy_uc", "UC初始化成功");
        }

        /** 初始化失败 */
        @Subscribe(event = 2)
        private void onInitFailed(String message) {
            Log.i("zy_uc", "UC初始化失败  " + message);
        }

        /** 登录成功 */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            Log.i("zy_uc", "UC登录成功" + sid);
            // The SDK session id is passed as both the result and the uid.
            mIZYGameBack.loginCallBack(sid, sid);
        }

        /** 退出成功 */
        @Subscribe(event = 15)
        private void onExitSucc(String message) {
            Log.i("zy_uc", "UC退出成功" + message);
            JSONObject jOb = new JSONObject();
            try {
                jOb.put("code", 1);
                jOb.put("msg", "success");
                // The game is told first. Then the receiver is unregistered and System.exit(0)
                // ends the process, so no code after this runs.
                mIZYGameBack.quitCallBack(jOb.toString());
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
                System.exit(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /** 切换账号成功 */
        @Subscribe(event = 23)
        private void onAccountSwitch() {
            Log.i("zy_uc", "九游切换账号");
            JSONObject jOb = new JSONObject();
            try {
                // The SDK is logged out before the game is told. If that call throws, the game
                // gets no logout callback, and no new login is started here.
                UCGameSdk.defaultSdk().logout(mActivity, sdkParams);
                Log.i("zy_sdk", "onSwitchUserAccountFinished");
                jOb.put("code", 1);
                jOb.put("msg", "success");
                mIZYGameBack.loginOutCallBack(jOb.toString());
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            } catch (AliNotInitException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /** 登录失败 */
        @Subscribe(event = 5)
        private void onLoginFailed(String message) {
            // Same order as the catch block in login: first closeLogin, then empty strings.
            mIZYGameBack.closeLogin();
            Log.e("zy_uc", "UC登录失败" + message);
            mIZYGameBack.loginCallBack("", "");
        }

        /** 支付成功 */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // A null OrderInfo is ignored, and no pay callback is sent. Otherwise the result is
            // status 1 with the saved server order id.
            if (null != orderInfo) {
                Log.i("zy_uc", "UC支付成功:" + orderInfo.toString());
                payBack(1, mZyOrderId, "购买成功");
            }
        }

        /** 用户关闭界面 */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (null != orderInfo) {
                Log.i("zy_uc", "UC关闭支付");
                payBack(-1, mZyOrderId, "取消购买");
            }
        }

    };

    @Override
    public int getExitFlag() {
        // Returns 0 in every case.
        return 0;
    }

    /**
     * Reads a manifest metadata value, turns it into text and parses it as an int. For example, a
     * stored 12345 gives 12345. A missing key, a non-numeric value or any lookup error gives 0.
     */
    public int getMeta(String keyName) {
        int result = 0;
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(),
                            PackageManager.GET_META_DATA);

            if (null != appInfo && null != appInfo.metaData) {
                if (appInfo.metaData.containsKey(keyName)) {
                    result = Integer.parseInt(appInfo.metaData.get(keyName) + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    @Override
    public boolean isDyCloud() {
        return false;
    }

    @Override
    public void realNameRegister() {

    }
}
