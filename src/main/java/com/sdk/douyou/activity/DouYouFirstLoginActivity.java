/*
 * First-login choice screen. The back arrow and the user-login label open the account login
 * screen, the phone-register label opens phone registration, and the agreement label opens the
 * agreement screen. An agree toggle flips isAgree and its icon. The visitor option never starts a
 * screen; it only picks one of two toasts based on isAgree.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;

/**
 * 首次登录选择页
 */
public class DouYouFirstLoginActivity extends Activity implements View.OnClickListener {
    private ImageView dy_activity_first_login_back;
    private TextView dy_activity_login_phone_register;
    private TextView dy_activity_login_visitor_play;
    private TextView dy_activity_login_user;
    private ImageView dy_activity_first_login_agree;
    private TextView dy_activity_first_login_agreement;
    /**
     * A boxed Boolean that starts at true, so the toggle begins in the agreed state; only the
     * agree click changes it.
     */
    private Boolean isAgree = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_first_login"));
        dy_activity_first_login_back = findViewById(ResourceUtil.getId(this, "dy_activity_first_login_back"));
        dy_activity_first_login_back.setOnClickListener(this);
        dy_activity_login_phone_register = findViewById(ResourceUtil.getId(this, "dy_activity_login_phone_register"));
        dy_activity_login_phone_register.setOnClickListener(this);
        dy_activity_login_visitor_play = findViewById(ResourceUtil.getId(this, "dy_activity_login_visitor_play"));
        dy_activity_login_visitor_play.setOnClickListener(this);
        dy_activity_login_user = findViewById(ResourceUtil.getId(this, "dy_activity_login_user"));
        dy_activity_login_user.setOnClickListener(this);
        dy_activity_first_login_agree = findViewById(ResourceUtil.getId(this, "dy_activity_first_login_agree"));
        dy_activity_first_login_agree.setOnClickListener(this);
        dy_activity_first_login_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_first_login_agreement"));
        dy_activity_first_login_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow and the user-login label lead to the same screen, and both finish this
        // one.
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_first_login_back")) {
            startActivity(new Intent(DouYouFirstLoginActivity.this, DouYouUserLoginActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_login_phone_register")) {
            startActivity(new Intent(DouYouFirstLoginActivity.this, DouYouPhoneRegisterLoginActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_login_visitor_play")) {
            // With isAgree true, the toast says visitor registration is closed. With it false, the
            // toast asks the user to accept the user and privacy agreements first. Neither case
            // goes on to play.
            if (isAgree) {
                Toast.makeText(DouYouFirstLoginActivity.this, "已关闭游客注册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DouYouFirstLoginActivity.this, "请先勾选同意《用户协议》和《隐私协议》", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_login_user")) {
            startActivity(new Intent(DouYouFirstLoginActivity.this, DouYouUserLoginActivity.class));
            finish();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_first_login_agree")) {
            // The icon is swapped to match the new value: the disagree image when turning off, the
            // agree image when turning back on.
            if (isAgree) {
                isAgree = false;
                dy_activity_first_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_round_disagree"));
            } else {
                dy_activity_first_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_round_agree"));
                isAgree = true;
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_first_login_agreement")) {
            // This screen is not finished, so when the agreement screen closes the user is back
            // here with isAgree unchanged.
            startActivity(new Intent(DouYouFirstLoginActivity.this, DouYouAgreementActivity.class));
        }
    }


    @Override
    public void onBackPressed() {
        //消除按手机返回键操作；
        return;
    }

}
