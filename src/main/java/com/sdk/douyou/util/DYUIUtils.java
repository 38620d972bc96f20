/*
 * Converts dp to pixels and sizes dialog-style activity windows.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * 界面尺寸工具
 */
public class DYUIUtils {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, plus 0.5 is
        // 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 把弹窗式 Activity 的窗口居中，宽度取屏幕的一部分：横屏一半，竖屏 90%，高度随内容。
     * 在 setContentView 之前或之后调用都可以。
     */
    public static void setWindowSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Landscape means width exceeds height: 2400x1080 gives 1200, while 1080x2400 gives 972; a
        // square screen counts as portrait.
        lp.width = dm.widthPixels > dm.heightPixels ? dm.widthPixels / 2 : dm.widthPixels * 9 / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        activity.getWindow().setAttributes(lp);
    }
}
