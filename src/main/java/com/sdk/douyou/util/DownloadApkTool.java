/*
 * Downloads a file over HTTP behind a horizontal percentage dialog and then hands it to the system
 * package installer. The entry method moves to the UI thread to build and show the dialog, then
 * starts a plain worker thread that streams the response into a file. That thread posts back to
 * the UI thread to dismiss the dialog and then either toasts a failure or starts the install
 * intent. download returns null for a non-200 status or any exception, and null is the only
 * failure signal the UI step checks.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.support.v4.content.FileProvider;

/**
 * 下载安装包：带进度的弹窗，后台线程下载到应用的外部文件目录（不可用时用缓存目录），完成后打开安装界面。
 * 可在任意线程调用（更多游戏页的 JS 接口不在主线程）。
 */
public class DownloadApkTool {
    private static DownloadApkTool downloadApkTool;

    private DownloadApkTool() {
    }

    public static synchronized DownloadApkTool getInstance() {
        if (downloadApkTool == null) {
            downloadApkTool = new DownloadApkTool();
        }
        return downloadApkTool;
    }

    /**
     * The dialog cannot be cancelled, so the user cannot dismiss it mid-download; it closes only
     * when the worker posts its result back.
     */
    public void showDownloadProgressDialog(final Activity activity, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setTitle("正在下载");
                dialog.setMax(100);
                dialog.setCancelable(false);
                dialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        final File file = download(activity, url, dialog);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                if (file == null) {
                                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    install(activity, file);
                                }
                            }
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * The file is named after the URL's last path segment, or download.apk when the URL has none,
     * and FileOutputStream overwrites any existing file of that name.
     */
    private File download(Activity activity, String url, ProgressDialog dialog) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        File file = new File(dir, name == null ? "download.apk" : name);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // Kept as a long so done * 100 cannot overflow an int on large files; getContentLength
            // gives -1 when the server sends no length.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // With an unknown length the bar stays at 0; otherwise done 3,000,000 of total
                // 12,000,000 gives 300,000,000 / 12,000,000 = 25.
                if (total > 0) {
                    // ProgressBar.setProgress 可在后台线程调用
                    dialog.setProgress((int) (done * 100 / total));
                }
            }
            out.close();
            in.close();
            connection.disconnect();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The flag lets the installer start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
