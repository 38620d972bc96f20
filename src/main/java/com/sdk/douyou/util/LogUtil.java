/*
 * Writes debug messages to logcat under one tag, framed by separator lines, but only after
 * setDebug(true) has switched the shared static flag on.
 */
package com.sdk.douyou.util;

import android.util.Log;

/**
 *
 * 日志的工具类
 *
 */
public class LogUtil {
    private static final String TAG = "DouYou";
    private static boolean debug = false;

    public static void setDebug(boolean b) {
        debug = b;
    }

    /**
     * 打印辅助信息，不影响程序执行
     *
     * @param msg 消息内容
     */
    public static void debug(String msg) {
        if (debug && !msg.equals("")) {
            Log.d(TAG, "==================");
            Log.d(TAG, msg);
            Log.d(TAG, "==================");
        }
    }
}
