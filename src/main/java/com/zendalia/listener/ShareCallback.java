/*
 * Callback through which a share result returns as code and message.
 */
package com.zendalia.listener;

public interface ShareCallback {
    void shareBack(int code, String msg);
}
