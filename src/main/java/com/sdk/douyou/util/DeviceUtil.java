/*
 * Reads the Android ID from secure settings and model and brand from Build, and checks whether any
 * installed app can handle the mqqwpa chat link.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceUtil {

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //手机厂商
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 是否装有能打开 QQ 客服链接（mqqwpa://）的应用。Android 11 起需要在清单的 queries 里声明该 scheme。
     */
    public static boolean isQQClientAvailable(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat"));
        // resolveActivity returns null when no activity matches the intent, which makes the result
        // false.
        return intent.resolveActivity(activity.getPackageManager()) != null;
    }
}
