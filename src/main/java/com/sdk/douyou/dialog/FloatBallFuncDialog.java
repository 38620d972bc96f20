/*
 * Shows the floating ball's menu dialog with a user entry, a customer-service entry and a notice
 * entry. Each entry dismisses the dialog, runs its action and calls showFloatBall so the ball
 * comes back. Touching outside cancels the dialog, and the cancel listener brings the ball back as
 * well.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.activity.DouYouBallFuncActivity;
import com.sdk.douyou.util.ResourceUtil;

public class FloatBallFuncDialog extends Dialog {

    private final Context mContext;
    private final DouYou douYou;

    public FloatBallFuncDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);//外部点击取消
        setContentView(ResourceUtil.getLayoutId(mContext, "float_ball_func_dialog"));

        // Dialog.dismiss() does not call the cancel listener; only cancel(), for example from an
        // outside touch, does. That is why each click handler below calls showFloatBall itself.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                douYou.showFloatBall(mContext);
            }
        });
        findViewById(ResourceUtil.getId(mContext, "dy_floatview_user_llayout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The activity is started with DouYou's stored context, not with this dialog's
                // mContext.
                DouYou.getInstance().context.startActivity(new Intent(DouYou.getInstance().context, DouYouBallFuncActivity.class));
                douYou.showFloatBall(mContext);
            }
        });
        findViewById(ResourceUtil.getId(mContext, "dy_floatview_customer_llayout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                DouYouManage.getInstance().JustContactSetvice();
                douYou.showFloatBall(mContext);
            }
        });
        findViewById(ResourceUtil.getId(mContext, "dy_floatview_notice_llayout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                DouYouManage.getInstance().getLoginNotice();
                douYou.showFloatBall(mContext);
            }
        });


    }

}
