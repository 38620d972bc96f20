/*
 * Builds a short toast with the given text and leaves showing it to the caller.
 */
package com.sdk.douyou.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框
 */
public class Toasty {

    public static Toast normal(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
