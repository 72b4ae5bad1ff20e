/*
 * Receives results from ChannelService. Apart from login and closeLogin, each result arrives as a
 * JSON string.
 */
package com.zendalia.service;

public interface IZYGameBack {
    void closeLogin();

    void loginCallBack(String result, String uid);

    void quitCallBack(String result);

    void loginOutCallBack(String result);

    void payCallBack(String result);
}
