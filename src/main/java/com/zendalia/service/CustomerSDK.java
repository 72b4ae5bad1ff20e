/*
 * getInstance creates one shared CustomerSDK on first use and returns that same object afterwards.
 * goCuntomServer has an empty body and does nothing.
 */
package com.zendalia.service;

import android.app.Activity;

import com.zendalia.service.entity.ZyCustomEntity;

public class CustomerSDK {
    private static CustomerSDK customerSDK = null;

    public static CustomerSDK getInstance() {
        if (customerSDK != null)
            return customerSDK;
        synchronized (CustomerSDK.class) {
            customerSDK = new CustomerSDK();
        }
        return customerSDK;
    }

    public void goCuntomServer(ZyCustomEntity zyCustomEntity, Activity activity) {
    }
}
