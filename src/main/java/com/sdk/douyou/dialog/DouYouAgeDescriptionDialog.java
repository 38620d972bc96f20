/*
 * Shows a modal dialog with a title and body text that the user can leave only through its single
 * button. The constructor stores the texts and the listener. onCreate inflates the layout and
 * finds views by resource name through ResourceUtil. It replaces the layout's own title and body
 * only with non-empty strings. It then wires the button to notify the listener and dismiss the
 * dialog.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;

/**
 * 年龄说明弹窗
 */
public class DouYouAgeDescriptionDialog extends Dialog {
    
    private TextView dy_activity_age_black_btn;
    private TextView dy_activity_age_content;
    private TextView dy_activity_age_titile;
    
    private String content;
    private final DouYou douYou;
    private String title;
    private static final int SHANYAN_READ_PHONE_STATE = 1000111;
    private final Context mContext;
    
    private DouYouQuanXianListener douYouQuanXianListener;
    
    /**
     * theme is a style resource handed to Dialog; the listener must not be null, because the
     * button calls it without a check.
     */
    public DouYouAgeDescriptionDialog(Context context, int theme, String title, String content, DouYouQuanXianListener douYouQuanXianListener) {
        super(context, theme);
        this.mContext = context;
        douYou = DouYou.getInstance();
        this.title = title;
        this.content = content;
        this.douYouQuanXianListener = douYouQuanXianListener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_activity_rg_age"));
        // Both calls are needed: the first blocks taps outside the window and the second blocks
        // the back key, leaving the button as the only exit.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        dy_activity_age_black_btn = findViewById(ResourceUtil.getId(mContext, "dy_activity_age_black_btn"));
        dy_activity_age_content = findViewById(ResourceUtil.getId(mContext, "dy_activity_age_content"));
        dy_activity_age_titile = findViewById(ResourceUtil.getId(mContext, "dy_activity_age_titile"));
        
        // A null or empty title or content keeps whatever text the layout itself defines.
        if (!TextUtils.isEmpty(title)) {
            dy_activity_age_titile.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            dy_activity_age_content.setText(content);
        }
        
        findViewById(ResourceUtil.getId(mContext, "dy_activity_age_black_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                douYouQuanXianListener.onDouYouFinish();
                dismiss();
            }
        });
    }
    
    public interface DouYouQuanXianListener {
        void onDouYouFinish();
    }
    
}
