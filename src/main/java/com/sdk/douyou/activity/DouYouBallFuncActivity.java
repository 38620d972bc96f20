/*
 * User-center panel opened from the floating ball. intView fills it from the logged-in user's name
 * and the phone, ID-card and ID-name values held in Constant, labelling and enabling buttons to
 * match. Every button handled in onClick first finishes this activity. It then opens the matching
 * SDK screen or dialog through DouYou's stored context rather than this finishing activity.
 */
package com.sdk.douyou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.dialog.FloatBallResetPhoneDialog;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import android.support.v4.app.FragmentActivity;

public class DouYouBallFuncActivity extends FragmentActivity implements View.OnClickListener {

    private TextView dy_float_user_uids, dy_user_switch_accounts, dy_change_psw_btn, dy_real_name_btn;
    private TextView dy_immediately_bing_phone,dy_float_bingphone_context;
    private ImageView dy_more_notice_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_ball_func"));
        intView();
    }

    private void intView() {
        dy_float_user_uids = findViewById(ResourceUtil.getId(this, "dy_float_user_uids"));
        // loginSuccessBean must already be set by a login; the name is shown as-is.
        dy_float_user_uids.setText("账号:" + DouYou.getInstance().loginSuccessBean.getUser_name());
        dy_user_switch_accounts = findViewById(ResourceUtil.getId(this, "dy_user_switch_accounts"));
        dy_user_switch_accounts.setOnClickListener(this);

        dy_float_bingphone_context = findViewById(ResourceUtil.getId(this, "dy_float_bingphone_context"));
        if(!TextUtils.isEmpty(Constant.user_info_phone)){
            // Masks the middle digits of an 11-digit number, so "13812345678" shows as
            // "138****5678"; a number shorter than 11 characters makes substring throw.
            dy_float_bingphone_context.setText("手机:(" + Constant.user_info_phone.substring(0,3)+"****" + Constant.user_info_phone.substring(7,11) + ")");
        }

        dy_change_psw_btn = findViewById(ResourceUtil.getId(this, "dy_change_psw_btn"));
        dy_change_psw_btn.setOnClickListener(this);
        if (TextUtils.isEmpty(Constant.user_info_phone)) {
            dy_change_psw_btn.setText("需绑定手机");
            // Disabled without a phone, so the change-password branch of onClick is reached only
            // for users with a bound phone.
            dy_change_psw_btn.setEnabled(false);
            dy_change_psw_btn.setBackground(getDrawable(ResourceUtil.getDrawableId(this, "bale_floatview_user_change_btn")));
        }

        dy_real_name_btn = findViewById(ResourceUtil.getId(this, "dy_real_name_btn"));
        dy_real_name_btn.setOnClickListener(this);
        // Only the label and look change here; the click branch below picks its screen from
        // user_info_idname instead.
        if (!TextUtils.isEmpty(Constant.user_info_idcard)) {
            dy_real_name_btn.setText("已认证");
            dy_real_name_btn.setTextColor(Color.parseColor("#f5873f"));
            dy_real_name_btn.setBackground(getDrawable(ResourceUtil.getDrawableId(this, "bale_floatview_user_bind_btn")));
        }

        dy_more_notice_close = findViewById(ResourceUtil.getId(this, "dy_more_notice_close"));
        dy_more_notice_close.setOnClickListener(this);
        dy_immediately_bing_phone = findViewById(ResourceUtil.getId(this, "dy_immediately_bing_phone"));
        dy_immediately_bing_phone.setOnClickListener(this);
        if (!TextUtils.isEmpty(Constant.user_info_phone)) {
            // With a phone bound, this button turns into a reset-phone button, matching the dialog
            // its click opens.
            dy_immediately_bing_phone.setText(getString(ResourceUtil.getStringId(this, "bale_reset_phone_btn")));
            dy_immediately_bing_phone.setTextColor(Color.parseColor("#f5873f"));
            dy_immediately_bing_phone.setBackground(getDrawable(ResourceUtil.getDrawableId(this, "bale_floatview_user_bind_btn")));
        }
    }

    /**
     * Opens the given address through a system chooser; when no app can handle it a long toast is
     * shown, and any exception is only printed.
     */
    private void reportGetInfo(String kefu_url) {
        try {
            LogUtil.debug("跳转qq群地址-----------------------");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(kefu_url));//Url 就是你要打开的网址
            if (intent.resolveActivity(getPackageManager()) != null) { //防止没有浏览器应用报错
                startActivity(Intent.createChooser(intent, "请选择浏览器"));
            } else {
                // The toast is created with null text and filled in by setText afterwards.
                Toast toast = Toast.makeText(this, null, Toast.LENGTH_LONG);
                toast.setText("链接错误或无浏览器");
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dy_user_switch_accounts")) {
            finish();
            //切换账号 主动点击;
            Constant.fromQieUser = true;
            // Each branch finishes before opening the next screen, so this panel is not left
            // beneath it.
            DouYou.getInstance().showLogout(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(this, "dy_change_psw_btn")) {
            finish();
            DouYou.getInstance().showFloatFuncModifyPassword(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(this, "dy_real_name_btn")) {
            finish();
            // Without an ID name the user is sent to real-name verification; otherwise the float's
            // real-name info screen is shown.
            if(TextUtils.isEmpty(Constant.user_info_idname)){
                //实名认证 Activity;
                DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
            } else {
                DouYou.getInstance().showFloatFuncRealName(DouYou.getInstance().context);
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_more_notice_close")) {
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_immediately_bing_phone")) {
            finish();
            if (TextUtils.isEmpty(Constant.user_info_phone)) {
                DouYou.getInstance().showFloatFuncBindPhone(DouYou.getInstance().context);
            } else {
                // With a phone already bound, the reset-phone dialog opens using the SDK's main
                // dialog theme.
                new FloatBallResetPhoneDialog(DouYou.getInstance().context, ResourceUtil.getStyleId(DouYou.getInstance().context, "dy_main_dialog_theme")).show();
            }
        }
    }
}
