/*
 * Captures the current activity's screen into a PNG file and asks the media scanner to index it so
 * it appears in the gallery. The file is stored in a folder named after the app label, under
 * external storage when it is mounted or the app cache directory otherwise. Each file is named by
 * the current Unix time in seconds.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 截图
 */
public class ScreenshotUtils {
    /**
     * 截图并保存到安卓系统图片库中
     * @param context 当前界面
     */
    public static void copytocustompicturelib(Activity context) throws IOException {
        // Two captures in the same second share a name: for example, times of 5,001 ms and 5,999
        // ms both give 5.png, so both captures go to the same file.
        File file = createFile(context,getAppName(context),System.currentTimeMillis()/1000+".png");
        //截图并保存到本地
        FalconUtils.takeScreenshot(context,file);
        Uri contentUri = Uri.fromFile(file);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static File createFile(Context context, String path, String fileName) throws IOException {
        String folderPath = ScreenshotUtils.getRealPath(context) + "/" + path + "/";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File myCaptureFile = new File(folderPath, fileName);
        // An existing file is returned as it is, without being truncated.
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        return myCaptureFile;
    }

    /**
     * 兼容处理--->获取sd卡安装路径或者app缓存目录
     */
    public static String getRealPath(Context context) {
        String rootPath;

        // Only the MEDIA_MOUNTED state counts as usable; read-only or removed storage falls back
        // to the cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.i("swl", "recAudioPath1 = " + rootPath);
        } else {
            rootPath = context.getCacheDir().getPath();
            Log.i("swl", "recAudioPath2 = " + rootPath);
        }
        return rootPath;
    }

    /**
     * 获取当前app名称
     * @param context 上下文
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // On NameNotFoundException the label stays "", so createFile puts the file directly in
            // the root path with no subfolder.
            appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
