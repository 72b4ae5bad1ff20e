/*
 * Declares the operations a game invokes on its channel: lifecycle forwarding, login, logout,
 * quit, reports, payment and sharing. Results for login, logout, quit and pay reach the game
 * asynchronously through its callbacks. Of all these methods, only logout, getExitFlag and
 * isDyCloud return a value.
 */
package com.zendalia.service;

import android.content.Context;
import android.content.Intent;

import com.zendalia.listener.ShareCallback;
import com.zendalia.service.entity.CreateRoleParams;
import com.zendalia.service.entity.LevelUpParams;
import com.zendalia.service.entity.LoginParams;
import com.zendalia.service.entity.PayParams;
import com.zendalia.service.entity.ShareParams;

/**
 * What a game calls on its channel. Results come back through the IZYGameBack given to the channel.
 */
public interface IChannelService {
    void onCreate(Context context);

    void onStart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestory(Context context);

    void onNewIntent(Intent intent);

    /**
     * The game forwards its activity results here, so the share sheet opened with request code
     * 10009 reports back through this method.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void refreshToken(Context context);

    void userCenter();

    void closeLogin(Context context);

    void login(Context context);

    boolean logout(Context context);

    void quit(Context context);

    void exitReport(LoginParams data, IZhuYueCallback callBack);

    void createRoleReport(CreateRoleParams data, IZhuYueCallback callBack);

    void levelUpReport(LevelUpParams data, IZhuYueCallback callBack);

    /**
     * The outcome reaches the game's payCallBack as a JSON string with status, zyOrderId,
     * cpOrderId and resultMsg, as the tests assert.
     */
    void pay(PayParams data);

    void loginReport(LoginParams data, IZhuYueCallback callBack);

    void share(int shareType, ShareParams params, ShareCallback callBack);

    int getExitFlag();

    boolean isDyCloud();

    void realNameRegister();
}
