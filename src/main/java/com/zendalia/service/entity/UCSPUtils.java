package com.zendalia.service.entity;

import android.content.Context;

/**
 * Values kept in the app's shared preferences file "uc_sp".
 */
public class UCSPUtils {
    public static final String PAYTOKEN = "paytoken";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences("uc_sp", Context.MODE_PRIVATE).getString(key, defValue);
    }
}
