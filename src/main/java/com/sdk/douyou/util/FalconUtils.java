/*
 * Renders window views into a single ARGB_8888 bitmap the size of the activity's decor view and
 * writes it to the given file. Each shown root is drawn shifted by its screen offset from the
 * decor view, in the order of the window list. A window that dims what lies behind it first paints
 * a black layer over everything already drawn.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * 截屏：把当前界面画到一张 Bitmap 上，按文件扩展名存为 PNG 或 JPEG。
 * Android 10 起把本进程显示中的所有窗口（包括界面上的弹窗）按屏幕位置叠画；更早的系统只画 Activity 自身的窗口。
 */
public class FalconUtils {

    public static void takeScreenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        List<View> roots = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? WindowInspector.getGlobalWindowViews() : Collections.singletonList(decor);
        // A decor view that has not been laid out yet has width 0, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int[] origin = new int[2];
        decor.getLocationOnScreen(origin);
        int[] location = new int[2];
        for (View root : roots) {
            if (!root.isShown()) {
                continue;
            }
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // dimAmount runs from 0 to 1, so 0.6 gives alpha 153, darkening everything
                    // drawn before this window the way the system dim does.
                    canvas.drawARGB((int) (255 * lp.dimAmount), 0, 0, 0);
                }
            }
            root.getLocationOnScreen(location);
            canvas.save();
            // Offsets are relative to the decor's screen origin, so a dialog at screen (100, 400)
            // over a decor at (0, 0) is drawn 100 px right and 400 px down.
            canvas.translate(location[0] - origin[0], location[1] - origin[1]);
            root.draw(canvas);
            canvas.restore();
        }
        FileOutputStream out = new FileOutputStream(file);
        // Any name not ending in .png, compared without regard to case, is saved as JPEG at
        // quality 100; PNG is lossless and ignores the quality value.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        bitmap.compress(format, 100, out);
        out.close();
        bitmap.recycle();
    }
}
