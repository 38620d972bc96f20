/*
 * Formats Unix timestamps, given as strings, into readable local date-times.
 */
package com.sdk.douyou.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /**
     * 10 位（秒级）时间戳转 "yyyy-MM-dd HH:mm"，空值返回空串。
     */
    public static String stampToDateTen(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return "";
        }
        // Multiplying the seconds by 1000 gives the milliseconds Date expects, so "1700000000"
        // becomes 1700000000000; non-numeric text throws NumberFormatException, and the output
        // uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(Long.parseLong(seconds) * 1000));
    }
}
