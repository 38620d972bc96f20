/*
 * Resets a forgotten password in two steps. First the user requests an SMS code for an
 * eleven-character phone number; then they submit phone, code and a new password. A code request
 * starts a one-second Timer that counts the get-code label down, and the time and sending fields
 * refuse repeat requests while one is pending or counting. A successful reset saves the account
 * with its new password through DouYou and opens the account login screen. A shared non-cancelable
 * loading dialog covers the reset request.
 */
package com.sdk.douyou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */
public class DouYouFindPasswordActivity extends Activity implements View.OnClickListener {
    private ImageView dy_activity_find_password_back;

    private EditText dy_activity_find_password_user;
    private EditText dy_activity_find_password_phone;
    private EditText dy_activity_find_password_message;
    private TextView dy_activity_find_password_get_message;
    private EditText dy_activity_find_password_password;
    private TextView dy_activity_find_password_btn;

    private TextView dy_activity_find_password_version_num;

    /**
     * Built in onCreate before any click can happen; findPassword shows it with no null check, so
     * it must exist first.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_find_password"));

        progressDialog = new Dialog(DouYouFindPasswordActivity.this, ResourceUtil.getStyleId(this, "douyou_progress_dialog"));
        progressDialog.setContentView(ResourceUtil.getLayoutId(this, "douyou_load_dialog"));
        progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(this, "transparent"));
        TextView msg = progressDialog.findViewById(ResourceUtil.getId(this, "dy_dialog_tv_loadingmsg"));
        msg.setText("ps加载中");
        progressDialog.setCancelable(false);//点击屏幕和按键不会关闭弹窗
        progressDialog.setCanceledOnTouchOutside(false);

        dy_activity_find_password_back = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_back"));
        dy_activity_find_password_back.setOnClickListener(this);

        dy_activity_find_password_user = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_user"));
        dy_activity_find_password_phone = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_phone"));
        dy_activity_find_password_message = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_message"));
        dy_activity_find_password_get_message = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_get_message"));
        dy_activity_find_password_get_message.setOnClickListener(this);
        dy_activity_find_password_password = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_password"));
        dy_activity_find_password_btn = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_btn"));
        dy_activity_find_password_btn.setOnClickListener(this);

        dy_activity_find_password_version_num = findViewById(ResourceUtil.getId(this, "dy_activity_find_password_version_num"));
        dy_activity_find_password_version_num.setText("V " + Constant.sdkBan);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_find_password_get_message")) {
            String phone = dy_activity_find_password_phone.getText().toString().trim();
            // The phone is trimmed here and in findPassword.
            sendCode(phone, dy_activity_find_password_get_message);
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_find_password_btn")) {
            findPassword();
        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_find_password_back")) {
            // The back arrow leads to the point login screen, and finishing keeps this screen off
            // the back stack.
            startActivity(new Intent(DouYouFindPasswordActivity.this, DouYouPointLoginActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 消除按手机返回键操作
        return;
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: empty phone, empty
     * code, empty password, then a password under six characters. So "12345" is rejected and
     * "123456" passes. Only the phone is trimmed, so a code or password made of spaces counts as
     * filled in.
     */
    private void findPassword() {
        final String phone = dy_activity_find_password_phone.getText().toString().trim();
        String code = dy_activity_find_password_message.getText().toString();
        final String password = dy_activity_find_password_password.getText().toString();
        if (phone.isEmpty()){
            Toast.makeText(this,"手机号码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (code.isEmpty()){
            Toast.makeText(this,"验证码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.isEmpty()){
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (password.length() < 6){
            Toast.makeText(this,"密码不能小于6位数",Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until one of the two callbacks below dismisses it, whether the
        // request succeeds or fails.
        progressDialog.show();
        // The new password is passed twice, filling both password arguments of forgotPwdSub.
        BaLeApi.getInstance().forgotPwdSub(phone, code, password, password, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                // The saved login uses the trimmed text of the user field, or the account the reply
                // names when that field is empty. Any stored entry for that account is removed,
                // then replaced with one holding the new password.
                String account = dy_activity_find_password_user.getText().toString().trim();
                if (account.isEmpty()) {
                    try {
                        // optString gives an empty string when the key is absent. If the reply is
                        // not JSON, the exception is printed and account stays empty.
                        account = new JSONObject(returnData).optString("user_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                DouYou.getInstance().removeUserByAccount(account);
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUsername(account);
                userInfoBean.setPassword(password);
                DouYou.getInstance().setUser(userInfoBean);
                progressDialog.dismiss();
                finish();
                startActivity(new Intent(DouYouFindPasswordActivity.this, DouYouUserLoginActivity.class));
            }

            @Override
            public void Fail(String error) {
                Toast.makeText(DouYouFindPasswordActivity.this, error, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Seconds left in the countdown. The value 60 means no countdown is running, and sendCode
     * relies on that to accept a new request.
     */
    private int time = 60;
    /**
     * True from a code request until its countdown ends or the request fails.
     */
    private boolean sending;
    /**
     * Created anew for each successful code request. It is cancelled when the countdown reaches
     * zero or when the activity is destroyed.
     */
    private Timer timer;
    private void sendCode(String phone, final TextView view) {
        // A request is refused while a countdown is under way (time below 60) or while sending is
        // set, which covers the gap between the request and its reply.
        if (time != 60 || sending) {
            Toast.makeText(DouYouFindPasswordActivity.this, "信息已发送!!!", Toast.LENGTH_LONG).show();
            return;
        }
        // Only the length is checked: exactly 11 characters, digits or not.
        if (phone.length() != 11) {
            Toast.makeText(DouYouFindPasswordActivity.this, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            return;
        }
        // Set before the call so that a second tap during the network round trip hits the guard
        // above.
        sending = true;
        BaLeApi.getInstance().sendSmsCode(phone, "3", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                Toast.makeText(DouYouFindPasswordActivity.this, "已发送", Toast.LENGTH_LONG).show();
                timer = new Timer();
                // Delay 0 with a period of 1000 ms means the first tick runs at once. The label
                // shows 59s immediately, 58s one second later, and so on down to 0s on the
                // sixtieth tick.
                timer.schedule(new TimerTask() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        // This run executes on the Timer's own thread, so label changes are handed
                        // to the view's thread through post.
                        time--;
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setText(time + "s");
                            }
                        });
                        // On the last tick two updates are posted in order, first 0s and then the
                        // send_btn string resource, so the label ends on send_btn.
                        if (time == 0) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setText(ResourceUtil.getStringId(DouYouFindPasswordActivity.this, "send_btn"));
                                }
                            });
                        }
                        // Cancelling the timer, restoring time to 60 and clearing sending together
                        // reopen sendCode for another request.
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
                // No timer was started, so time is still 60; clearing sending lets the user
                // request again at once.
                sending = false;
                Toast.makeText(DouYouFindPasswordActivity.this, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever sent. Cancelling it stops a running countdown from
        // posting to the views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
