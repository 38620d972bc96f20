package com.sdk.douyou.dialog.news.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;

/**
 * Shown at the top of the screen at full width. The user cannot close it; it dismisses itself.
 */
public class DouYouQuanXianSmDialog extends Dialog {

    private final Context mContext;
    private final DouYou douYou;
    private Handler handler;


    public DouYouQuanXianSmDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        douYou = DouYou.getInstance();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_dialog_quanxian_shuoming"));
        //设置窗口显示位置
        getWindow().setGravity(Gravity.TOP);
        //设置窗口大小
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The Handler binds to the looper of the thread running onCreate, so dismiss runs there
        // 5000 ms later, unless the window has gone before then.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }

        }, 5000);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A window closed with its screen is not dismissed again, and the dialog is let go.
        handler.removeCallbacksAndMessages(null);
    }

}
