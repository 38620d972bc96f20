/*
 * Stores and reads int and string values in one private preferences file through a lazily created
 * singleton. Each call looks the preferences up again instead of caching them. Writes use apply,
 * so they go to disk in the background, while reads right afterwards already see the new value.
 */
package com.sdk.douyou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.douyou.DouYou;

/**
 * SDK 自己的 SharedPreferences（文件 douyou_sp）。每次调用时从 DouYou 的 context 取应用 context，
 * 所以要在 DouYou 拿到 context 之后使用。
 */
public class SpUtil {
    private static final String SP_NAME = "douyou_sp";
    private static SpUtil spUtil;

    private SpUtil() {
    }

    public static synchronized SpUtil getInstance() {
        if (spUtil == null) {
            spUtil = new SpUtil();
        }
        return spUtil;
    }

    private SharedPreferences sp() {
        return DouYou.getInstance().context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
