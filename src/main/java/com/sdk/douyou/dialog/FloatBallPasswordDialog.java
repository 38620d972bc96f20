/*
 * Shows a dialog that changes the account password after an SMS check against the phone stored in
 * Constant.user_info_phone, and it cannot be cancelled by touching outside it or pressing back.
 * onCreate masks that phone, sends clicks on the get-code button and the two show-password
 * checkboxes to onClick, and checks the form before calling changePws. sendCode requests an SMS of
 * type "3" and, if it succeeds, runs a 60-second Timer countdown on the button. When the server
 * accepts the change, changePws stores the account again with an empty password, dismisses, sets
 * Constant.fromQieUser and calls DouYou.showLogout.
 */
package com.sdk.douyou.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

public class FloatBallPasswordDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private final DouYou douYou;

    public FloatBallPasswordDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCanceledOnTouchOutside(false);//外部点击取消
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_floatview_password_dialog"));

        dy_floatview_changepsw_password1 = findViewById(ResourceUtil.getId(mContext, "dy_floatview_changepsw_password1"));
        dy_floatview_changepsw_password2 = findViewById(ResourceUtil.getId(mContext, "dy_floatview_changepsw_password2"));

        dy_floatview_changepsw_phone = findViewById(ResourceUtil.getId(mContext, "dy_floatview_changepsw_phone"));
        // Only an 11-character stored phone is masked and locked. For example, 13800138000 appears
        // as 138****8000 after the prefix. Any other value leaves the field as the layout defines
        // it.
        if(!TextUtils.isEmpty(Constant.user_info_phone)){
            if(Constant.user_info_phone.length() == 11){
                dy_floatview_changepsw_phone.setText("当前手机号：" + Constant.user_info_phone.substring(0, 3) + "****" + Constant.user_info_phone.substring(7, 11));
                dy_floatview_changepsw_phone.setEnabled(false);
                dy_floatview_changepsw_phone.setClickable(false);
            }
        }
        dy_floatview_changepsw_get_message = findViewById(ResourceUtil.getId(mContext, "dy_floatview_changepsw_get_message"));
        // This dialog is the click listener for the get-code button and both checkboxes; onClick
        // tells them apart by resource id.
        dy_floatview_changepsw_get_message.setOnClickListener(this);
        dy_floatview_changepsw_ckpsw1 = findViewById(ResourceUtil.getId(mContext, "dy_floatview_changepsw_ckpsw1"));
        dy_floatview_changepsw_ckpsw1.setOnClickListener(this);
        dy_floatview_changepsw_ckpsw2 = findViewById(ResourceUtil.getId(mContext, "dy_floatview_changepsw_ckpsw2"));
        dy_floatview_changepsw_ckpsw2.setOnClickListener(this);
        dy_floatview_changepsw_code = findViewById(ResourceUtil.getId(mContext, "dy_floatview_changepsw_code"));

        findViewById(ResourceUtil.getId(mContext, "float_ball_modify_password_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }

        });


        findViewById(ResourceUtil.getId(mContext, "float_ball_modify_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields rather than locals; changePws reads password when it builds the
                // request.
                password = dy_floatview_changepsw_password1.getText().toString();
                confirm = dy_floatview_changepsw_password2.getText().toString();
                // Each password needs at least 6 characters, so "12345" is rejected. The code
                // needs at least 4 characters, where the bind dialog needs exactly 4.
                if (password.length() < 6) {
                    @SuppressLint("ShowToast") Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("密码长度大于6!!!");
                    toast.show();
                    return;
                }
                if (confirm.length() < 6) {
                    @SuppressLint("ShowToast") Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("密码长度大于6!!!");
                    toast.show();
                    return;
                }
                if (dy_floatview_changepsw_code.getText().toString().length() < 4) {
                    @SuppressLint("ShowToast") Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("请输入验证码!!!");
                    toast.show();
                    return;
                }

                // Equality is checked last, after all three length checks have passed.
                if (!password.equals(confirm)) {
                    @SuppressLint("ShowToast") Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_SHORT);
                    toast.setText("两次输入不一致");
                    toast.show();
                    return;
                }
                changePws();


            }

        });
    }


    private EditText dy_floatview_changepsw_password1;//密码
    private EditText dy_floatview_changepsw_password2;//确认密码
    private EditText dy_floatview_changepsw_code;//验证码
    private EditText dy_floatview_changepsw_phone; //手机号
    private TextView dy_floatview_changepsw_get_message;//获取验证码

    private CheckBox dy_floatview_changepsw_ckpsw1;//密码选择是否可见
    private CheckBox dy_floatview_changepsw_ckpsw2;//确认密码选择是否可见

    private void changePws() {
        // Only the code and the new password are sent; the phone is not part of this request.
        BaLeApi.getInstance().upPwd(dy_floatview_changepsw_code.getText().toString(), password, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                // The saved login for this account is removed and then added back with the same
                // username and an empty password. The removal comes before setUser.
                String account = DouYou.getInstance().loginSuccessBean.getUser_name();
                DouYou.getInstance().loginSuccessBean.setPassword("");
                DouYou.getInstance().removeUserByAccount(account);
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUsername(account);
                userInfoBean.setPassword("");
                DouYou.getInstance().setUser(userInfoBean);
                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();

                // Dismisses before showing the logout screen, with Constant.fromQieUser set to
                // true in between.
                dismiss();
                Constant.fromQieUser=true;
                DouYou.getInstance().showLogout(DouYou.getInstance().context);
            }

            @Override
            public void Fail(String error) {
                LogUtil.debug("upPwd:" + error);
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String confirm;
    private String password;

    @Override
    public void onClick(View v) {
        // Resource ids are resolved by name on every click and compared with the clicked view's
        // id.
        if (v.getId() == ResourceUtil.getId(mContext, "dy_floatview_changepsw_get_message")) {
            sendCode();
        } else if (v.getId() == ResourceUtil.getId(mContext, "dy_floatview_changepsw_ckpsw1")) {
            // isChecked already gives the state after the tap. When checked, the field shows plain
            // text; otherwise it is masked.
            if (dy_floatview_changepsw_ckpsw1.isChecked()) {
                dy_floatview_changepsw_password1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置密码可见
            } else {
                dy_floatview_changepsw_password1.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置密码不可见
            }

        } else if (v.getId() == ResourceUtil.getId(mContext, "dy_floatview_changepsw_ckpsw2")) {
            if (dy_floatview_changepsw_ckpsw2.isChecked()) {
                dy_floatview_changepsw_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//设置密码可见
            } else {
                dy_floatview_changepsw_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置密码不可见
            }
        }
    }


    /**
     * Seconds left in the resend countdown; 60 means idle, and any other value makes sendCode only
     * show a toast.
     */
    private int time = 60;

    private void sendCode() {
        if (time != 60) {
            Toast.makeText(mContext, "信息已发送!!!", Toast.LENGTH_LONG).show();
            return;
        }
        // The number comes from Constant.user_info_phone, not from the phone field. It must be
        // exactly 11 characters.
        String phone = Constant.user_info_phone;

        if (phone.length() != 11) {
            Toast.makeText(mContext, "手机号码长度不正确!!!", Toast.LENGTH_LONG).show();
            return;
        }
        // "3" is the SMS type for this dialog; the bind dialog passes "2".
        BaLeApi.getInstance().sendSmsCode(phone, "3", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                Toast.makeText(mContext, "已发送", Toast.LENGTH_LONG).show();
                // The countdown starts only after the server accepts the send. A failure leaves
                // time at 60 so the button works again.
                final Timer timer = new Timer();
                // Fires at once and then every 1000 ms on the timer's thread. Each tick decrements
                // time and posts the button text to the UI thread, so the first tick shows "59s"
                // and the sixtieth shows "0s" followed by the idle label.
                timer.schedule(new TimerTask() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        time--;
                        dy_floatview_changepsw_get_message.post(new Runnable() {
                            @Override
                            public void run() {
                                dy_floatview_changepsw_get_message.setText(time + "s");
                            }
                        });
                        if (time == 0) {
                            dy_floatview_changepsw_get_message.post(new Runnable() {
                                @Override
                                public void run() {
                                    dy_floatview_changepsw_get_message.setText("获取验证码");
                                }
                            });
                        }
                        // Cancelling the timer and setting time back to 60 lets the next tap
                        // request a new code.
                        if (time == 0) {
                            timer.cancel();//定时器取消
                            time = 60;//点击之后重新请求设置60秒读秒时间
                        }
                    }
                }, 0, 1000);
            }

            @Override
            public void Fail(String error) {
                // A failure leaves time at 60, so the button can be tapped again at once.
                Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
            }
        });
    }

}
