/*
 * Runs the SMS-code phone login screen. The user enters a phone number and requests a code, which
 * starts a 60-second countdown on the code button. The user then submits the number and code to
 * the login request. On success, the response becomes the shared login result on the DouYou
 * singleton, the user is routed to real-name auth or game entry, the number is saved as an
 * account, and the screen closes. The fields time, sending and timer are shared by the click
 * handler, the background countdown thread and onDestroy. The isAgree flag must be true before a
 * login is sent.
 */
package com.sdk.douyou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.toast.Toasty;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录
 */
public class DouYouPointPhoneLoginActivity extends Activity implements View.OnClickListener{

    private ImageView dy_activity_phone_login_customer;
    private EditText dy_activity_phone_register_login_phone;
    private EditText dy_activity_phone_register_login_message;
    private TextView dy_activity_phone_register_login_get_message;
    private TextView dy_activity_phone_register_login_btn;
    private TextView dy_activity_register_login_point;
    private TextView dy_activity_phone_user_login;

    private ImageView dy_activity_phone_register_login_agree;
    private TextView dy_activity_phone_register_login_agreement;
    private TextView dy_activity_phone_login_forget;

    private CountDownTimer ToastcountDownTime;

    /**
     * Gates the login button and is flipped by the agreement checkbox. It starts false unless the
     * DY_TOUTIAO_OPEN meta-data pre-accepts it.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_point_phone_login"));

        dy_activity_phone_login_customer = findViewById(ResourceUtil.getId(this, "dy_activity_phone_login_customer"));
        dy_activity_phone_login_customer.setOnClickListener(this);
        dy_activity_phone_register_login_phone = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_phone"));
        dy_activity_phone_register_login_message = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_message"));
        dy_activity_phone_register_login_get_message = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_get_message"));
        dy_activity_phone_register_login_get_message.setOnClickListener(this);
        dy_activity_phone_register_login_btn = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_btn"));
        dy_activity_phone_register_login_btn.setOnClickListener(this);
        dy_activity_phone_login_forget = findViewById(ResourceUtil.getId(this, "dy_activity_phone_login_forget"));
        dy_activity_phone_login_forget.setOnClickListener(this);
        dy_activity_register_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_register_login_point"));
        dy_activity_register_login_point.setOnClickListener(this);
        dy_activity_phone_user_login = findViewById(ResourceUtil.getId(this, "dy_activity_phone_user_login"));
        dy_activity_phone_user_login.setOnClickListener(this);

        dy_activity_phone_register_login_agree = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_agree"));
        dy_activity_phone_register_login_agree.setOnClickListener(this);
        dy_activity_phone_register_login_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_agreement"));
        DouYouSDKTools.showAgreement(this,dy_activity_phone_register_login_agreement,"已阅读并同意《用户协议》和《隐私政策》");
        dy_activity_phone_register_login_agreement.setOnClickListener(this);

        //手机号
        String phone = SpUtil.getInstance().getString("phone_login_number", "");
        // Prefills the last number saved by a code request or a successful login. It is blank when
        // none is stored.
        dy_activity_phone_register_login_phone.setText(phone);

        // Only the exact meta-data value "0" pre-accepts the agreement and shows the checked
        // image. A missing value or any other value leaves the box unchecked.
        String DY_TOUTIAO_OPEN = DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN");
        if ("0".equals(DY_TOUTIAO_OPEN)) {
            isAgree = true;
            dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"bale_agreement_check_yes"));
        }

    }

    /**
     * Overriding without calling super swallows the back key. This screen is left only through a
     * navigation link or a finished login.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name on every click through ResourceUtil, not
        // compared against generated constants.
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_login_customer")){
            DouYouManage.getInstance().JustContactSetvice();
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_get_message")){//获取验证码
            // time is 60 only while no countdown runs, so taps during a countdown do nothing here.
            // sendVerifyByPhone also checks sending, which covers a request still in flight before
            // its countdown starts.
            if (time == 60){
                sendVerifyByPhone();
            }
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_btn")){
            if (isAgree){
                login();
            }else{
                Toasty.normal(this,"请先同意用户协议和隐私协议").show();
            }
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_agree")) { //勾选用户协议
            if (isAgree) {
                isAgree = false;
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"bale_agreement_check_no"));
            } else {
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"bale_agreement_check_yes"));
                isAgree = true;
            }
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_agreement")){ //点击协议文字
            startActivity(new Intent(this, DouYouAgreementActivity.class));
    } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_login_point")){
            startActivity(new Intent(this, DouYouPointUserRegisterActivity.class));
            finish();
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_user_login")){
            startActivity(new Intent(this, DouYouPointLoginActivity.class));
            finish();
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_login_forget")){
            startActivity(new Intent(this, DouYouPointFindPSWActivity.class));
            finish();
        }
    }


    /**
     * 登录
     */
    private void login(){
        String phone = dy_activity_phone_register_login_phone.getText().toString().trim();
        String code = dy_activity_phone_register_login_message.getText().toString();

        // Only lengths are checked: exactly 11 characters for the trimmed number and exactly 4 for
        // the code. Digits are not verified.
        if (phone.length() != 11){
            Toast.makeText(DouYouPointPhoneLoginActivity.this, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            return;
        }

        if (code.length()!=4){
            Toast.makeText(DouYouPointPhoneLoginActivity.this, "验证码不正确!!!", Toast.LENGTH_LONG).show();
            return;
        }

        // getData receives the raw response string. Any JSONException is printed and the screen
        // simply stays open. Fail shows the error text as a toast.
        BaLeApi.getInstance().regMobile(phone, code, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                try {

                    DouYouPointPhoneLoginActivity.this.h5ReportClick("4");
                    JSONObject objdata = new JSONObject(returnData);
                    // member_info arrives as a nested JSON string and is parsed a second time. If
                    // it is absent, optString yields "" and the constructor throws, which lands in
                    // the catch. Missing inner fields default to 0 or "".
                    JSONObject member_info = new JSONObject(objdata.optString("member_info"));
                    int uid = member_info.optInt("members_id");
                    int real = member_info.optInt("indulge_switch");
                    int is_bind_phone = member_info.optInt("phone_switch");
                    String token = member_info.optString("token");
                    LogUtil.debug(uid + "");
                    SpUtil.getInstance().putInt("phone_login_habituation", 2);
                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    loginSuccessBean.setMembers_id(uid);
                    loginSuccessBean.setIndulge_switch(real);
                    loginSuccessBean.setIs_bind_phone(is_bind_phone);
                    loginSuccessBean.setToken(token);
                    loginSuccessBean.setUser_name(phone);
                    loginSuccessBean.setShow_official_link(objdata.optInt("show_official_link", 0));
                    loginSuccessBean.setBind_phone(objdata.optInt("bind_phone", 0));
                    loginSuccessBean.setOfficial_link(objdata.optString("official_link", ""));
                    // The bean is published to the singleton before the branch below, because that
                    // check reads indulge_switch back from DouYou.
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;

                    int is_register = objdata.optInt("is_register");
                    //注册回调
                    if (is_register == 1) {
                        DouYouManage.getInstance().register();
                    }

                    // Real-name auth opens only when both indulge_switch is 1 and authStatus is
                    // positive. For example, indulge_switch 1 with authStatus 0 goes straight to
                    // enterBefore.
                    if (DouYou.getInstance().loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                        /**
                         * 打开实名认证接口
                         */
                        DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                    }else {
                        DouYouManage.getInstance().enterBefore();
                    }

                    SpUtil.getInstance().putString("phone_login_number", phone);

                    // The existing entry for this phone is removed before setUser stores it again
                    // with an empty password, since this login method has no password.
                    DouYou.getInstance().removeUserByAccount(phone);

                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUsername(phone);
                    userInfoBean.setPassword("");
                    DouYou.getInstance().setUser(userInfoBean);

                    // This call comes last so that all login state is stored before h5ReportClick
                    // finishes the activity on "41".
                    DouYouPointPhoneLoginActivity.this.h5ReportClick("41");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String error) {
                Toast.makeText(DouYouPointPhoneLoginActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Finishes the activity only for the id "41". The "4" passed at the start of a login leaves it
     * open.
     */
    private void h5ReportClick(String location_id) {

        if ("41".equals(location_id)) {
            finish();
        }
    }
    /**
     * Counts 60 down to 0 once per second during a countdown. A value of 60 means idle, and the
     * countdown resets it to 60 when it ends.
     */
    private int time = 60;
    /**
     * True from a code request until its countdown ends or the request fails.
     */
    private boolean sending;
    /**
     * Created anew for each successful code request. It is cancelled when the count reaches 0 or
     * in onDestroy.
     */
    private Timer timer;
    /**
     * 获取验证码
     */
    private void sendVerifyByPhone() {
        // Shows the "already sent" toast instead of sending while a countdown runs or a request is
        // still pending.
        if (time != 60 || sending){
            Toast.makeText(DouYouPointPhoneLoginActivity.this, "信息已发送!!!", Toast.LENGTH_LONG).show();
            return;
        }
        String phone = dy_activity_phone_register_login_phone.getText().toString();
        if (phone.length() != 11){
            Toast.makeText(DouYouPointPhoneLoginActivity.this, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            return;
        }

        // The number is saved before the request, so it is prefilled next time even if the login
        // is never completed.
        SpUtil.getInstance().putString("phone_login_number", phone);

        sending = true;
        BaLeApi.getInstance().sendSmsCode(phone, "1", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {

                Toast.makeText(DouYouPointPhoneLoginActivity.this, "已发送", Toast.LENGTH_LONG).show();

                // The schedule has no initial delay and a 1000 ms period, so the first tick shows
                // "59s" immediately. The 60th tick, about 59 seconds later, brings time to 0.
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        time--;
                        // TimerTask runs on the timer's background thread, so text changes are
                        // posted to the view's UI thread instead of set directly.
                        dy_activity_phone_register_login_get_message.post(new Runnable() {
                            @Override
                            public void run() {
                                dy_activity_phone_register_login_get_message.setText(time + "s");
                            }
                        });
                        if (time == 0){
                            // Runnables run in the order they were posted, so the "0s" text queued
                            // just before is replaced by the original prompt.
                            dy_activity_phone_register_login_get_message.post(new Runnable() {
                                @Override
                                public void run() {
                                    dy_activity_phone_register_login_get_message.setText("获取验证码");
                                }
                            });
                        }

                        //当计时为0的时候结束该计时器
                        if (time == 0){
                            // Stopping the timer and restoring time to 60 and sending to false
                            // re-enables the code button for another request.
                            timer.cancel();
                            time = 60;
                            sending = false;
                        }
                    }
                },0,1000);
            }

            @Override
            public void Fail(String error) {
                // On failure no timer is started and time stays 60, so clearing sending lets the
                // user request again right away.
                sending = false;
                Toast.makeText(DouYouPointPhoneLoginActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever sent successfully. Cancelling stops background ticks
        // from posting to views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

}
