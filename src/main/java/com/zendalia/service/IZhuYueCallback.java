package com.zendalia.service;

/**
 * This is the callback taken by the report methods. ChannelService's report methods are empty and
 * never call it.
 */
public interface IZhuYueCallback {
    /**
     * 初始化
     * @param result 返回结果
     */
    void initCallback(String result);

    /**
     * 登录接口
     * @param result 成功
     * @param msg 详细信息
     */
    void loginCallBack(String result,String msg);

    /**
     * 关闭登录
     */
    void closeLogin();

    /**
     * 退出回调
     */
    void quitCallBack(String result);

    /**
     * 登出接口
     * @param result 成功
     */
    void loginOutCallBack(String result);

    /**
     * 支付接口
     * @param result 成功
     */
    void payCallBack(String result);
}
