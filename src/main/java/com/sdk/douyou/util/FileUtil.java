/*
 * Two static file helpers: one makes sure a directory exists, and the other turns a Uri into a
 * local file path that can be read directly.
 */
package com.sdk.douyou.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 目录不存在时创建，返回该目录路径。
     */
    public static String checkDirPath(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories, and the path string comes back
            // unchanged either way.
            dir.mkdirs();
        }
        return dirPath;
    }

    /**
     * file: 直接取路径；content: 先查媒体库的 DATA 列，查不到（如 FileProvider）时复制到缓存目录再返回副本路径。
     */
    public static String getRealFilePathFromUri(Activity activity, Uri uri) {
        // A Uri with no scheme is treated as a plain path, just like a file: Uri.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            String path = null;
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // The index is -1 when the provider has no DATA column, and moveToFirst fails on an
            // empty cursor; either case leaves path null and falls through to copying.
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
            if (path != null) {
                return path;
            }
        }
        // The copy is named after the current time in milliseconds with a .jpg suffix whatever its
        // content, and each call writes a new file into the cache directory.
        File file = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
