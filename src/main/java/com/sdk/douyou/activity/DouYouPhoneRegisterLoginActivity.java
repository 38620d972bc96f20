/*
 * Lets a player log in, or register on first use, with a phone number and a four-digit SMS code.
 * onCreate builds a loading dialog that cannot be cancelled, wires each tappable view to onClick,
 * and prefills the phone number last stored in SpUtil under "phone_login_number". The get-code
 * view runs sendVerifyByPhone. On success it starts a Timer that counts the shared field time down
 * from 60 to 0 once a second, and time and sending together block further requests. The login
 * button works only while isAgree is true and calls login, which posts phone and code through
 * BaLeApi, stores the returned member data on DouYou, and then opens real-name auth or continues
 * into the game through DouYouManage.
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

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouPhoneRegisterLoginActivity extends Activity implements View.OnClickListener {
    private ImageView dy_activity_phone_register_login_back ;
    private EditText dy_activity_phone_register_login_phone ;
    private EditText dy_activity_phone_register_login_message ;
    private TextView dy_activity_phone_register_login_get_message ;
    private TextView dy_activity_phone_register_login_btn;
    private TextView dy_activity_phone_register_login_user ;
    private ImageView dy_activity_phone_register_login_agree;
    private TextView dy_activity_phone_register_login_agreement ;
    /**
     * Starts true, so the agreement mark begins checked. The agree view toggles it, and the login
     * branch of onClick reads it.
     */
    private boolean isAgree = true;
    /**
     * Shown only while the login request is pending. Every login callback path (success, JSON
     * error, Fail) dismisses it.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this,"douyou_activity_phone_register_login"));
        progressDialog = new Dialog(this, ResourceUtil.getStyleId(this,"douyou_progress_dialog"));
        progressDialog.setContentView(ResourceUtil.getLayoutId(this,"douyou_load_dialog"));
        progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(this,"transparent"));
        TextView msg = progressDialog.findViewById(ResourceUtil.getId(this,"dy_dialog_tv_loadingmsg"));
        msg.setText("rg加载中");
        // With both flags off, neither back nor an outside touch closes the dialog, so it stays up
        // until a login callback dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        dy_activity_phone_register_login_back = findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_back"));
        dy_activity_phone_register_login_back.setOnClickListener(this);
        dy_activity_phone_register_login_phone = findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_phone"));
        dy_activity_phone_register_login_message = findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_message"));
        dy_activity_phone_register_login_get_message = findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_get_message"));
        dy_activity_phone_register_login_get_message.setOnClickListener(this);
        dy_activity_phone_register_login_btn = findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_btn"));
        dy_activity_phone_register_login_btn.setOnClickListener(this);
        dy_activity_phone_register_login_user = findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_user"));
        dy_activity_phone_register_login_user.setOnClickListener(this);
        dy_activity_phone_register_login_agree = findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_agree"));
        dy_activity_phone_register_login_agree.setOnClickListener(this);
        dy_activity_phone_register_login_agreement = findViewById(ResourceUtil.getId(this,"dy_activity_phone_register_login_agreement"));
        dy_activity_phone_register_login_agreement.setOnClickListener(this);

        //获取本地保存手机号
        String savedPhone = SpUtil.getInstance().getString("phone_login_number", "");
        // Empty when nothing has been saved yet, because the lookup defaults to "".
        dy_activity_phone_register_login_phone.setText(savedPhone);
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name through ResourceUtil on every click, not from compiled
        // R constants, so each branch repeats the lookup for the view it handles.
        if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_back")){
            finish();
            // The account login screen is opened with the context held by DouYou, not this
            // activity, which is already finishing.
            DouYou.getInstance().showAccountLogin(DouYou.getInstance().context);
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_get_message")) {
            // time is 60 only while no countdown runs, so taps during a countdown are ignored here
            // without the toast that sendVerifyByPhone would show.
            if (time == 60) {
                sendVerifyByPhone();
            }
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_btn")){
            if(isAgree){
                // Disabled before the request to block double submits. Validation failures and
                // failed requests in login() turn it back on.
                dy_activity_phone_register_login_btn.setClickable(false);
                login();
            }else {
                LogUtil.debug("isAgree ："+isAgree);
                Toast.makeText(this,"请先勾选同意《用户协议》和《隐私协议》",Toast.LENGTH_SHORT).show();
            }
        }
        else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_agree")){
            // Flips isAgree and swaps the mark's drawable to match, so the image always reflects
            // the value checked before login.
            if(isAgree){
                isAgree = false;
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_no"));
            }else {
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_yes"));
                isAgree = true;
            }
        }
        else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_agreement")){
            startActivity(new Intent(this,DouYouAgreementActivity.class));
        }
        else if(v.getId() == ResourceUtil.getId(this,"dy_activity_register_login_point")){
            startActivity(new Intent(this,DouYouPointUserRegisterActivity.class));
            finish();
        }
        else if(v.getId() == ResourceUtil.getId(this,"dy_activity_phone_register_login_user")){
            // Switches to username login and closes this screen, so back navigation does not
            // return here.
            startActivity(new Intent(this,DouYouUserLoginActivity.class));
            finish();
        }



    }

    @Override
    public void onBackPressed() {
        //禁止返回
    }
    //登录
    private void login(){
        // Only lengths are checked. The trimmed phone must be exactly 11 characters and the code
        // exactly 4, so a 10-character phone is rejected with a toast and the button made
        // clickable again.
        String phone = dy_activity_phone_register_login_phone.getText().toString().trim();
        String code = dy_activity_phone_register_login_message.getText().toString();

        if(phone.length() != 11){
            Toast.makeText(DouYou.getInstance().context,"手机号码长度不正确!!!",Toast.LENGTH_LONG).show();
            dy_activity_phone_register_login_btn.setClickable(true);
            return;
        }
        if(code.length() != 4){
            Toast.makeText(DouYou.getInstance().context,"验证码不正确!!!",Toast.LENGTH_LONG).show();
            dy_activity_phone_register_login_btn.setClickable(true);
            return;
        }
        progressDialog.show();
        // Both callbacks below end by dismissing the dialog. Only a response that parses leads to
        // finish().
        BaLeApi.getInstance().regMobile(phone, code, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                try {
                    JSONObject objdata = new JSONObject(returnData);

                    // member_info is read as a string and parsed again. If it is missing,
                    // optString gives "", new JSONObject("") throws, and the catch below dismisses
                    // the dialog and re-enables the button without a toast.
                    JSONObject member_info = new JSONObject(objdata.optString("member_info"));
                    // optInt yields 0 for any missing field, so an incomplete member_info still
                    // produces a bean, with zeros.
                    int uid = member_info.optInt("members_id");
                    int real = member_info.optInt("indulge_switch");
                    int is_bind_phone = member_info.optInt("phone_switch");
                    String token = member_info.optString("token");
                    LogUtil.debug(uid + "");
                    SpUtil.getInstance().putInt("phone_login_habituation",2);
                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    loginSuccessBean.setMembers_id(uid);
                    loginSuccessBean.setIndulge_switch(real);
                    loginSuccessBean.setIs_bind_phone(is_bind_phone);
                    loginSuccessBean.setToken(token);
                    loginSuccessBean.setUser_name(phone);
                    // DouYou.loginSuccessBean is shared state. Later screens read its token, and
                    // the real-name check below reads its indulge switch.
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;
                    SpUtil.getInstance().putString("phone_login_number",phone);
                    //登陆成功之后移除之前根据相同的手机号进来的用户名
                    DouYou.getInstance().removeUserByAccount(phone);
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUsername(phone);
                    DouYou.getInstance().setUser(userInfoBean);
                    // When is_register is 1, DouYouManage.register() runs before the real-name or
                    // enter-game step.
                    int is_register = objdata.optInt("is_register");
                    if (is_register == 1) {
                        DouYouManage.getInstance().register();
                    }
                    progressDialog.dismiss();

                    // The real-name screen is shown only while the check is due (1) and authStatus
                    // is positive. Otherwise the game is entered directly.
                    if(DouYou.getInstance().loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                        //登录成功后判断是否实名了  1：未实名 0:已实名
                        DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                    }else {
                        DouYouManage.getInstance().enterBefore();
                    }

                    // Called after navigation has started, in both branches, so this screen is
                    // gone once either next step is shown.
                    finish();
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    dy_activity_phone_register_login_btn.setClickable(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String error) {
                progressDialog.dismiss();
                dy_activity_phone_register_login_btn.setClickable(true);
                Toast.makeText(DouYou.getInstance().context,"网络异常",Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Seconds left in the code countdown. The value 60 means idle. The timer thread decrements it
     * and the click handler reads it.
     */
    private int time = 60;
    /**
     * True from a code request until its countdown ends or the request fails.
     */
    private boolean sending;
    private Timer timer;
    private void sendVerifyByPhone(){

        // The second guard for repeat requests, behind the check in onClick. sending covers the
        // window between the request and its callback, before time has started to fall.
        if(time != 60 || sending){
            Toast.makeText(DouYou.getInstance().context,"信息已发送!!!",Toast.LENGTH_LONG).show();
            return;
        }
        String phone = dy_activity_phone_register_login_phone.getText().toString();
        if(phone.length() != 11){
            Toast.makeText(DouYou.getInstance().context,"手机号码长度不正确!!!",Toast.LENGTH_LONG).show();
            return;
        }
        // Saved before the request, so the number is prefilled next time even if login never
        // completes.
        SpUtil.getInstance().putString("phone_login_number",phone);
        sending = true;
        BaLeApi.getInstance().sendSmsCode(phone, "1", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                Toast.makeText(DouYou.getInstance().context," 已发送 ",Toast.LENGTH_LONG).show();
                // Swaps the get-code view's background to the drawable used while the countdown
                // shows.
                dy_activity_phone_register_login_get_message.setBackground(getDrawable(ResourceUtil.getDrawableId(DouYouPhoneRegisterLoginActivity.this,"douyou_btn_bg_modoul")));
                timer = new Timer();
                // Delay 0 and period 1000 make the first tick run at once. time goes 60→59
                // immediately and reaches 0 at about 59 seconds, when the timer is cancelled.
                timer.schedule(new TimerTask() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        time --;
                        // run() executes on the Timer thread, so view changes are posted to the UI
                        // thread. The posted text reads time when it runs, not when it was posted.
                        dy_activity_phone_register_login_get_message.post(new Runnable() {
                            @Override
                            public void run() {
                                dy_activity_phone_register_login_get_message.setText(time+"s");
                            }
                        });
                        // At zero, the label is cleared and the original get-code background
                        // restored, in a separate post on the UI thread.
                        if(time == 0){
                            dy_activity_phone_register_login_get_message.post(new Runnable() {
                                @Override
                                public void run() {
                                    dy_activity_phone_register_login_get_message.setText("");
                                    dy_activity_phone_register_login_get_message.setBackground(getDrawable(ResourceUtil.getDrawableId(DouYouPhoneRegisterLoginActivity.this,"douyou_get_message_phone_btn")));
                                }
                            });
                        }
                        // Cancelling the timer and restoring time to 60 and sending to false
                        // re-opens both guards, so the next tap can request a new code.
                        if (time == 0){
                            timer.cancel();
                            time = 60;
                            sending = false;
                        }
                    }
                },0,1000);
            }

            @Override
            public void Fail(String error) {
                // Only sending is cleared. time is still 60 here, so the user can retry at once.
                sending = false;
                Toast.makeText(DouYou.getInstance().context,error,Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever sent successfully. Cancelling it stops ticks from
        // posting to views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
    }

}
