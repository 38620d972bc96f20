/*
 * Lets a player create an account, then logs them in as it and offers to save its password.
 * onCreate binds the views by resource name and routes their clicks to onClick, which toggles
 * password visibility, toggles agreement, submits, or switches to the login screen. Submitting
 * goes through register, which posts account, password and ad id via IApi; a parsed reply becomes
 * a LoginSuccessBean stored in DouYou, the account is saved locally, and the save-password dialog
 * opens before real-name auth or DouYouManage.enterBefore. isAgree gates submission, and
 * btnIsClick blocks a second request while one is pending.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.dialog.DouYouSavePswDialog;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.toast.Toasty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注册：注册成功即登录，并显示新账号的账号密码。
 */
public class DouYouPointUserRegisterActivity extends Activity implements View.OnClickListener {

    private EditText dy_activity_register_account;
    private EditText dy_activity_register_password;
    private CheckBox dy_activity_register_cb_password;
    private ImageView dy_activity_register_agree;
    private Boolean isAgree = false;         //是否同意用户协议
    private boolean btnIsClick = false;      //注册按钮是否点击过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through ResourceUtil, so every name here must
        // match the resource names exactly.
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_point_register"));
        dy_activity_register_account = findViewById(ResourceUtil.getId(this, "dy_activity_register_account"));
        dy_activity_register_password = findViewById(ResourceUtil.getId(this, "dy_activity_register_password"));
        dy_activity_register_cb_password = findViewById(ResourceUtil.getId(this, "dy_activity_register_cb_password"));
        // The checkbox reports through onClick rather than a checked-change listener, so onClick
        // reads its state after the click has toggled it.
        dy_activity_register_cb_password.setOnClickListener(this);
        dy_activity_register_agree = findViewById(ResourceUtil.getId(this, "dy_activity_register_agree"));
        dy_activity_register_agree.setOnClickListener(this);
        TextView dy_activity_register_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_register_agreement"));
        // showAgreement turns the two bracketed titles into links only when they appear verbatim
        // in this text.
        DouYouSDKTools.showAgreement(this, dy_activity_register_agreement, "已阅读并同意《用户协议》和《隐私政策》");
        findViewById(ResourceUtil.getId(this, "dy_activity_register_btn")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(this, "dy_activity_register_account_login")).setOnClickListener(this);
        // When the DY_TOUTIAO_OPEN meta-data is "0", agreement starts accepted with the checked
        // icon; a missing key gives null here, which leaves it unaccepted.
        if ("0".equals(DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN"))) {
            isAgree = true;
            dy_activity_register_agree.setImageResource(ResourceUtil.getDrawableId(this, "bale_agreement_check_yes"));
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved at runtime, so dispatch is an if-else chain comparing each one in turn.
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_cb_password")) {
            // Checked shows the password as plain text; unchecked masks it again.
            if (dy_activity_register_cb_password.isChecked()) {
                dy_activity_register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                dy_activity_register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_agree")) {
            // Each tap flips the flag and sets the matching icon, so the icon mirrors isAgree.
            isAgree = !isAgree;
            dy_activity_register_agree.setImageResource(ResourceUtil.getDrawableId(this, isAgree ? "bale_agreement_check_yes" : "bale_agreement_check_no"));
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_btn")) {
            // Taps while a request is pending are ignored; both callbacks in register clear the
            // flag.
            if (btnIsClick) {
                return;
            }
            if (isAgree) {
                // Only the account is trimmed; the password is sent exactly as typed, spaces
                // included.
                register(dy_activity_register_account.getText().toString().trim(), dy_activity_register_password.getText().toString());
            } else {
                Toasty.normal(this, "请先同意用户协议和隐私协议").show();
            }
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_account_login")) {
            // Finishing here keeps back navigation from returning to this screen.
            startActivity(new Intent(this, DouYouPointLoginActivity.class));
            finish();
        }
    }

    /**
     * btnIsClick is set before the request and cleared first thing in both callbacks, so the
     * button works again after success, failure or a parse error.
     */
    private void register(final String account, final String password) {
        btnIsClick = true;
        IApi.getInstance().accountRegister(this, account, password, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                btnIsClick = false;
                try {
                    // member_info holds JSON as a string, hence the second parse; if the key is
                    // missing, optString gives "" and the inner constructor throws JSONException.
                    JSONObject member_info = new JSONObject(new JSONObject(returnData).optString("member_info"));
                    SpUtil.getInstance().putInt("phone_login_habituation", 1);
                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    loginSuccessBean.setMembers_id(member_info.optInt("members_id"));
                    loginSuccessBean.setIndulge_switch(member_info.optInt("indulge_switch"));
                    loginSuccessBean.setIs_bind_phone(member_info.optInt("phone_switch"));
                    loginSuccessBean.setToken(member_info.optString("token"));
                    loginSuccessBean.setUser_name(member_info.optString("user_name"));
                    // The password comes from the form, not the reply.
                    loginSuccessBean.setPassword(password);
                    // The new session is set in DouYou before the calls below run.
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;
                    DouYouManage.getInstance().register();
                    // Removes any saved entry with this user name, then saves the name with the
                    // typed password.
                    DouYou.getInstance().removeUserByAccount(loginSuccessBean.getUser_name());
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUsername(loginSuccessBean.getUser_name());
                    userInfoBean.setPassword(password);
                    DouYou.getInstance().setUser(userInfoBean);
                    // The dialog goes on the fragment manager of DouYou's stored context, not this
                    // activity, which finishes a few lines below.
                    new DouYouSavePswDialog().show(DouYou.getInstance().context.getFragmentManager(), "DouYouSavePswDialog");
                    // Real-name verification is shown only when indulge_switch is 1 and authStatus
                    // is above 0; otherwise, e.g. indulge_switch 0, enterBefore runs instead.
                    if (loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                        DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                    } else {
                        DouYouManage.getInstance().enterBefore();
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String error) {
                btnIsClick = false;
                // The game's listener gets CODE_REGISTER_FAILED with the error text, which is also
                // shown in a long toast.
                DouYou.getInstance().douYouSDKListener.onResult(DouYouSDKListener.CODE_REGISTER_FAILED, error);
                Toast.makeText(DouYouPointUserRegisterActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Back does nothing, so the screen closes only on success or through the switch-to-login
     * button.
     */
    @Override
    public void onBackPressed() {
    }
}
