/*
 * Receives jsonPost outcomes on the main thread: body, or code and message.
 */
package com.zendalia.service.entity;

public interface UCHttpCallback {
    void successFul(String resultStr);

    void failFul(int code, String msg);
}
