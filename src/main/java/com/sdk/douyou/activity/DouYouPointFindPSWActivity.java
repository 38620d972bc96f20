/*
 * Runs the password-reset screen. The user enters a phone number, asks for an SMS code, then
 * submits the code and a new password. A successful reset stores the returned account name and the
 * new password through DouYou, then opens the login screen in place of this one. While a code
 * request or countdown is active, sendCode and its background Timer share the time, sending and
 * timer fields; onDestroy stops that timer. Back presses are ignored, so the screen is left only
 * through the return-to-login link or a successful reset.
 */
package com.sdk.douyou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouPointFindPSWActivity extends Activity implements View.OnClickListener{

    private ImageView bale_user_customer_iv;

    private EditText dy_activity_find_password_phone;
    private EditText dy_activity_find_password_message;
    private TextView dy_activity_find_password_get_message;
    private EditText dy_activity_find_password_password;
    private CheckBox dy_activity_cb_password_login_point;
    private TextView dy_activity_find_password_btn;
    private TextView dy_activity_find_password_return_login;
    /**
     * Shown while a reset request is pending. Both reset callbacks dismiss it.
     */
    private Dialog progressDialog; // 加载提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_point_find_psw"));

        // Built once and made non-cancelable, so neither the back key nor a tap outside closes it
        // while a request runs.
        progressDialog = new Dialog(this, ResourceUtil.getStyleId(this, "douyou_progress_dialog"));//指定样式
        progressDialog.setContentView(ResourceUtil.getLayoutId(this, "douyou_load_dialog"));
        progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(this, "transparent")); //设置Window背景为透明
        TextView textView = progressDialog.findViewById(ResourceUtil.getId(this, "dy_dialog_tv_loadingmsg"));
        textView.setText("fp加载中");
        progressDialog.setCancelable(false);//设置点击弹窗外和按返回键不能撤销窗口,
        progressDialog.setCanceledOnTouchOutside(false); // 点空白处无法取消


        bale_user_customer_iv = findViewById(ResourceUtil.getId(this, "bale_user_customer_iv"));
        bale_user_customer_iv.setOnClickListener(this);

        dy_activity_find_password_phone = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_phone"));
        dy_activity_find_password_message = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_message"));
        dy_activity_find_password_get_message = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_get_message"));
        dy_activity_find_password_get_message.setOnClickListener(this);
        dy_activity_find_password_password = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_password"));
        dy_activity_find_password_btn = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_btn"));
        dy_activity_find_password_btn.setOnClickListener(this);
        dy_activity_find_password_return_login = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_return_login"));
        dy_activity_find_password_return_login.setOnClickListener(this);
        dy_activity_cb_password_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_cb_password_login_point"));
        dy_activity_cb_password_login_point.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // View ids are resolved by name on each click and compared with the clicked view's id, one
        // branch per listener set in onCreate.
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_find_password_get_message")) {
            String phone = dy_activity_find_password_phone.getText().toString().trim();
            // The phone is trimmed first, so " 13800000000 " passes the 11-character check in
            // sendCode.
            sendCode(phone,dy_activity_find_password_get_message);
        }else if ( v.getId() == ResourceUtil.getId(this, "dy_activity_find_password_btn")) {
            findPassword();
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_find_password_return_login")) {
            // Finishing replaces this screen with the login screen instead of stacking it.
            startActivity(new Intent(DouYouPointFindPSWActivity.this, DouYouPointLoginActivity.class));
            finish();
        }else if (v.getId() == ResourceUtil.getId(this, "bale_user_customer_iv")){
            DouYouManage.getInstance().JustContactSetvice();
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_cb_password_login_point")){
            // The checkbox has already toggled when onClick runs. Checked shows the password as
            // plain text; unchecked masks it.
            if (dy_activity_cb_password_login_point.isChecked()) {
                dy_activity_find_password_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                dy_activity_find_password_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Checks run in order: phone empty, code empty, password empty, password length. The first
     * failure shows a toast and returns before any request is sent. Only the phone is trimmed, so
     * spaces in the code or password count as characters, and the phone length is not checked
     * here.
     */
    private void findPassword() {
        String phone = dy_activity_find_password_phone.getText().toString().trim();
        String code = dy_activity_find_password_message.getText().toString();
        String password = dy_activity_find_password_password.getText().toString();

        if (phone.isEmpty()) {
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (code.isEmpty()) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (password.isEmpty()) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // For example "abc12" (5 characters) is rejected and "abc123" is accepted.
        if (password.length() < 6) {
            Toast.makeText(this, "密码不能小于6位数", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        // The single password field is sent as both the new password and its confirmation.
        BaLeApi.getInstance().forgotPwdSub(phone, code, password, password, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                JSONObject objdata = null;
                String account = "";
                try {
                    objdata = new JSONObject(returnData);
                    // optString yields "" when user_name is absent, so account can be empty.
                    account = objdata.optString("user_name");
                } catch (JSONException e) {
                    // A malformed response is rethrown unchecked from inside the callback.
                    throw new RuntimeException(e);
                }
                // Any saved entry for this account is removed first. A new entry holding the new
                // password is then stored, which the login screen can prefill from DouYou's user
                // list.
                DouYou.getInstance().removeUserByAccount(account);
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUsername(account);
                userInfoBean.setPassword(password);
                DouYou.getInstance().setUser(userInfoBean);
                progressDialog.dismiss();
                finish();
                startActivity(new Intent(DouYouPointFindPSWActivity.this, DouYouPointLoginActivity.class));


            }

            @Override
            public void Fail(String error) {
                // On failure the inputs are kept, so the user can correct them and resubmit.
                Toast.makeText(DouYouPointFindPSWActivity.this, error, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }


    //获取验证码
    private int time = 60;
    // True from a code request until its countdown ends or the request fails.
    private boolean sending;
    /**
     * A new Timer is created for each successful code request. Its thread counts time down once
     * per second from 60 and is cancelled at 0 or in onDestroy. time equal to 60 with sending
     * false means no request or countdown is active.
     */
    private Timer timer;

    /**
     * Requests are refused while a countdown is running (time below 60) or a request is in flight
     * (sending). The trimmed phone must be exactly 11 characters.
     */
    private void sendCode(String phone,TextView view) {
        if (time != 60 || sending) {
            Toast.makeText(DouYouPointFindPSWActivity.this, "信息已发送!!!", Toast.LENGTH_LONG).show();
            return;
        }

        if (phone.length() != 11) {
            Toast.makeText(DouYouPointFindPSWActivity.this, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            return;
        }

        // Set before the request so that taps during the round trip hit the guard above.
        sending = true;
        BaLeApi.getInstance().sendSmsCode(phone, "3", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                Toast.makeText(DouYouPointFindPSWActivity.this, "已发送", Toast.LENGTH_LONG).show();
                timer = new Timer();
                // Zero delay and a 1000 ms period, so the first tick shows "59s" at once. After 60
                // ticks time reaches 0.
                timer.schedule(new TimerTask() {

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void run() {
                        time--;
                        // TimerTask runs on the Timer's thread, so text updates are posted to the
                        // view's UI thread. The runnable reads time when it runs, not when it was
                        // posted.
                        view.post(new Runnable() {

                            @Override
                            public void run() {
                                view.setText(time + "s");
                            }
                        });
                        // Posted after the "0s" update, so the label ends as the original prompt.
                        if (time == 0) {
                            view.post(new Runnable() {

                                @Override
                                public void run() {
                                    view.setText("获取验证码");
                                }
                            });
                        }
                        // Resetting to 60 and clearing sending lets the next sendCode pass its
                        // guard.
                        if (time == 0) {
                            timer.cancel();
                            time = 60;
                            sending = false;
                        }
                    }
                }, 0, 1000);
            }

            @Override
            public void Fail(String error) {
                // time is still 60 after a failed request, so clearing sending alone allows a
                // retry.
                sending = false;
                Toast.makeText(DouYouPointFindPSWActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever sent successfully. Cancelling stops the tick thread
        // from posting to views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Empty override: the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
