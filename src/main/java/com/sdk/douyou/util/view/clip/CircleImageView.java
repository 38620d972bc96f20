/*
 * An ImageView whose drawing is clipped to a circle centred in the view, with a loader that
 * fetches its image from a URL. The clip path is rebuilt whenever the size changes and applied
 * around the normal ImageView drawing, so any drawable set on it shows as a circle. The loader
 * decodes the stream on a new thread and posts the bitmap back to the UI thread through the view.
 */
package com.sdk.douyou.util.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 圆形头像：图片按控件内切圆裁剪显示；setImageURL 在后台线程下载网络图片后显示。
 */
public class CircleImageView extends ImageView {
    private final Path circle = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circle.reset();
        // The radius is half the shorter side, so a 200x120 view shows a circle of radius 60
        // centred at (100, 60), and everything outside it is clipped.
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the circular clip from affecting anything drawn later on the same
        // canvas.
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setImageURL(final String url) {
        // A null or empty URL is ignored and leaves the current image in place.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    connection.disconnect();
                    if (bitmap != null) {
                        // post runs the update on the UI thread, where views may be changed; a
                        // failed decode (null bitmap) or any exception leaves the image as it was,
                        // and when several calls overlap, the last download to finish wins.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
