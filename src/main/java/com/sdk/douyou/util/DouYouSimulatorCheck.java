/*
 * Decides whether the device looks like an emulator and returns true at the first sign found. It
 * tests the joined Build fields against a fixed list of markers, and only if none matches does it
 * fall back to checking for a camera; the check sits on a lazily created singleton.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 模拟器检测：看系统构建属性是否是常见模拟器的取值，或设备没有任何摄像头。
 */
public class DouYouSimulatorCheck {
    private static DouYouSimulatorCheck simulatorCheck;

    private DouYouSimulatorCheck() {
    }

    public static synchronized DouYouSimulatorCheck getInstance() {
        if (simulatorCheck == null) {
            simulatorCheck = new DouYouSimulatorCheck();
        }
        return simulatorCheck;
    }

    /**
     * true 表示像模拟器。
     */
    public boolean readSysProperty(Activity activity) {
        // Joining with '|' and lowercasing lets one contains() test cover every field without
        // regard to case, and because no marker contains '|', a match can never span two adjacent
        // fields.
        String props = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.MANUFACTURER + "|" + Build.BRAND + "|"
                + Build.DEVICE + "|" + Build.PRODUCT + "|" + Build.HARDWARE).toLowerCase();
        for (String sign : new String[]{"generic", "emulator", "sdk_gphone", "google_sdk", "goldfish", "ranchu",
                "vbox", "genymotion", "nox", "ttvm", "mumu", "bluestacks"}) {
            if (props.contains(sign)) {
                return true;
            }
        }
        return !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
