/*
 * Shows a modal real-name form whose only exits are the return-to-login link or a successful
 * submission, since back presses and outside touches are disabled. The submit handler checks only
 * the lengths of the typed name and ID number, then posts them through BaLeApi.bindingRealName. On
 * success the shared login bean's indulge switch is set to 0, DouYouManage.enterBefore runs and
 * the dialog closes. On failure the dialog stays open behind an error dialog so the user can try
 * again.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

public class RealNameAuthDialog extends Dialog {

    private final Context mContext;
    private EditText etName, etCard;
    private Drawable drawable;
    private String name, card;
    private TextView dy_real_name_return_login;

    public RealNameAuthDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_point_real_name_dialog"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        dy_real_name_return_login = findViewById(ResourceUtil.getId(mContext, "dy_real_name_return_login"));
        dy_real_name_return_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login activity from the dialog's own context and closes this dialog,
                // dropping whatever was typed.
                mContext.startActivity(new Intent(mContext, DouYouPointLoginActivity.class));
                dismiss();
            }
        });
        etName = findViewById(ResourceUtil.getId(mContext, "auth_name"));
        etCard = findViewById(ResourceUtil.getId(mContext, "auth_card"));
        Button btSubmit = findViewById(ResourceUtil.getId(mContext, "auth_btn"));

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString();
                card = etCard.getText().toString();
                // Only the length is checked: a single character is rejected, and any two or more
                // characters pass.
                if (name.length() < 2) {
                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("姓名输入不正确!!!");
                    toast.show();
                    return;
                }
                // The ID number must be 15 to 18 characters long, ends included; a 16-character
                // entry passes, and its characters are not checked.
                if (card.length() < 15 || card.length() > 18) {

                    Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("身份证号输入不正确!!!");
                    toast.show();
                    return;
                }
                BaLeApi.getInstance().bindingRealName(name, card, new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                        toast.setText("实名成功");
                        toast.show();
                        // This is cleared on the shared login bean before enterBefore runs, so any
                        // later read of it in this process sees 0.
                        DouYou.getInstance().loginSuccessBean.setIndulge_switch(0);
                        DouYouManage.getInstance().enterBefore();
                        dismiss();

                    }

                    @Override
                    public void Fail(String error) {
                        // The server's message is logged and shown in a separate dialog; this one
                        // is not dismissed, so the entries remain for another try.
                        LogUtil.debug("bindingRealName:" + error);
                        DouYouManage.getInstance().showNormalDialog(mContext, error);
                    }
                });

            }
        });
    }
}
