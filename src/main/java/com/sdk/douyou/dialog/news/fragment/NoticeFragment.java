/*
 * Renders Constant.douyou_notice_content as HTML in a scrollable text view, or shows a fallback
 * message when the content is empty. Images in the HTML load asynchronously. HtmlImageGetter hands
 * Html.fromHtml a placeholder drawable at once and starts a LoadImage task. That task downloads
 * the bitmap, adds it as a second level of the same drawable, scales it to the width limit and
 * redraws the text. onCreateView derives the width limit intwidth from screen size and
 * orientation, and it must be set before the HTML is parsed.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class NoticeFragment extends Fragment {
    private Activity activity;
    private TextView douyou_hongbao_login_notice_tv;
    private RelativeLayout douyou_ball_notice_ly;
    private ImageView douyou_hongbao_login_notice_img;
    private TextView douyou_login_notice_title;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_pay_notice_dialog"), null);
        douyou_ball_notice_ly = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_notice_ly"));
        douyou_ball_notice_ly.setBackground(activity.getDrawable(ResourceUtil.getDrawableId(activity, "douyou_ball_head")));
        douyou_hongbao_login_notice_img = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_hongbao_login_notice_img"));
        douyou_hongbao_login_notice_img.setVisibility(View.GONE);
        // Sizes come from the SDK's stored context. In landscape at 1920x1080, width is
        // 1920/6*3-20 = 940 and height is 1080/3*2.6 = 936. In portrait at 1080x1920, 1080/3 is
        // 360 by integer division, times 2.5 minus 20 gives 880; height is 1920/3*1.5 = 960.
        if (DouYou.getInstance().context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            intwidth = (DouYou.getInstance().context.getResources().getDisplayMetrics().widthPixels / 6) * 3 - 20;
            intheight = (int) ((DouYou.getInstance().context.getResources().getDisplayMetrics().heightPixels / 3) * 2.6);
        } else {
            intwidth =(int) (DouYou.getInstance().context.getResources().getDisplayMetrics().widthPixels / 3 * 2.5 - 20);
            intheight = (int) ((DouYou.getInstance().context.getResources().getDisplayMetrics().heightPixels / 3) * 1.5);
        }
        douyou_hongbao_login_notice_tv = v.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "douyou_hongbao_login_notice_tv"));
        if (!TextUtils.isEmpty(Constant.douyou_notice_content)) {
            NoticeFragment.HtmlImageGetter htmlImageGetter = new NoticeFragment.HtmlImageGetter();
            // fromHtml calls the getter for each img tag while it parses, so intwidth must already
            // hold its value here.
            Spanned spanned = Html.fromHtml(Constant.douyou_notice_content, htmlImageGetter, null);
            douyou_hongbao_login_notice_tv.setText(spanned);
        } else {
            douyou_hongbao_login_notice_tv.setText("暂无公告");
        }
        // Lets a long notice scroll inside the text view itself.
        douyou_hongbao_login_notice_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        douyou_login_notice_title = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_login_notice_title"));
        if (!TextUtils.isEmpty(Constant.douyou_notice_title)) {
            douyou_login_notice_title.setText(Constant.douyou_notice_title);
        }
        return v;
    }

    private int intwidth;
    private int intheight;

    class HtmlImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            // Level 0 holds the loading image, sized intwidth wide by its own height, so the span
            // reserves space before the download ends. This same drawable object is later switched
            // to level 1.
            LevelListDrawable d = new LevelListDrawable();
            Drawable empty = DouYou.getInstance().context.getResources().getDrawable(ResourceUtil.getDrawableId(DouYou.getInstance().context, "ic_loading_white_01"));
            d.addLevel(0, 0, empty);
            d.setBounds(0, 0, intwidth, empty.getIntrinsicHeight());
            // execute runs tasks on AsyncTask's serial executor, so the images in one notice
            // download one after another.
            new NoticeFragment.HtmlImageGetter.LoadImage().execute(source, d);
            return d;
        }

        class LoadImage extends AsyncTask<Object, Void, Bitmap> {

            /**
             * Set from params[1] in doInBackground and used in onPostExecute to swap in the loaded
             * image.
             */
            private LevelListDrawable mDrawable;

            @Override
            protected Bitmap doInBackground(Object... params) {
                String source = (String) params[0];
                mDrawable = (LevelListDrawable) params[1];
                try {
                    // A bad URL or any read error returns null, and so does a stream BitmapFactory
                    // cannot decode. The finally block closes the stream even when decoding fails.
                    InputStream is = new URL(source).openStream();
                    try {
                        return BitmapFactory.decodeStream(is);
                    } finally {
                        is.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // With a null bitmap nothing changes, and the loading placeholder stays in the
                // text.
                if (bitmap != null) {
                    BitmapDrawable d = new BitmapDrawable(bitmap);
                    mDrawable.addLevel(1, 1, d);
                    // Level 1 now holds the bitmap. Its bounds are resized before setLevel(1), so
                    // the switch shows the image at its scaled size.
                    mDrawable = getDrawableAdapter(DouYou.getInstance().context, mDrawable, bitmap.getWidth(), bitmap.getHeight());
                    mDrawable.setLevel(1);
                    // i don't know yet a simple way to repaint this DrawableContainer:(
                    douyou_hongbao_login_notice_tv.invalidate();
                    CharSequence t = douyou_hongbao_login_notice_tv.getText();
                    // Setting the same text again makes the TextView lay the text out anew, so the
                    // image's new bounds take effect.
                    douyou_hongbao_login_notice_tv.setText(t);
                    LogUtil.debug("mtextView_content:" + douyou_hongbao_login_notice_tv.getText());
                }
            }

            /**
             * 动态修改图片大小，适应屏幕
             */
            public LevelListDrawable getDrawableAdapter(Context context, LevelListDrawable drawable, int oldW, int oldH) {
                // Keeps the aspect ratio while capping width at intwidth. With intwidth 880, a
                // 1200x600 bitmap becomes 880x(880*600/1200) = 880x440. A 400x300 bitmap is
                // narrower than the cap, so it stays 400x300.
                int newW = 0;
                long newH = 0;
                if (oldW > intwidth) {
                    newW = intwidth;
                    newH = newW * oldH / oldW;
                } else {
                    newW = oldW;
                    newH = oldH;
                }
                drawable.setBounds(0, 0, newW, (int) newH);
                return drawable;
            }
        }

    }
}
