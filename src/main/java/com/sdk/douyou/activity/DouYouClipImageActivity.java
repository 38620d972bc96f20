/*
 * Avatar crop screen. onCreate reads the image from the intent's data URI, crops the central
 * square, scales it to 300 by 300 and shows it. Pressing OK writes the image as a JPEG in the
 * cache directory and returns its file URI with RESULT_OK. Cancel, a failed read or a failed save
 * finishes without a result.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sdk.douyou.util.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 头像裁剪：取图片中间的正方形，确定后把裁好的图片文件作为结果返回。
 */
public class DouYouClipImageActivity extends Activity implements View.OnClickListener {
    /**
     * Edge length in pixels of the returned square.
     */
    private static final int SIZE = 300;
    private Bitmap clipBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_clip_image"));
        try {
            InputStream inputStream = getContentResolver().openInputStream(getIntent().getData());
            // decodeStream returns null for data it cannot decode; the exception from getWidth
            // below is then caught like a read error.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The offsets centre the square. For example, a 1200x800 image gives a side of 800, an
            // x offset of 200 and a y offset of 0, and that 800 square is then scaled to 300.
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            clipBitmap = Bitmap.createScaledBitmap(square, SIZE, SIZE, true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(ResourceUtil.getId(this, "dy_clip_image"))).setImageBitmap(clipBitmap);
        findViewById(ResourceUtil.getId(this, "dy_clip_ok")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "dy_clip_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dy_clip_ok")) {
            // The millisecond timestamp in the name keeps saves made in different milliseconds
            // from overwriting each other.
            File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream outputStream = new FileOutputStream(file);
                clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                outputStream.close();
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every click, so cancel and a failed save both close the screen; without
        // setResult, the caller gets RESULT_CANCELED.
        finish();
    }
}
