/*
 * Shows a dialog that binds a phone number to the logged-in account using an SMS code, and it
 * cannot be cancelled by touching outside it or pressing back. sendCode checks that the number has
 * 11 characters and requests an SMS of type "2". When the request succeeds, a one-second Timer
 * counts the shared time field from 60 down to 0 on the send button. handleBindEvent checks the
 * number and a 4-character code, then calls bindingMobile. On success it stores any returned
 * de_mobile in Constant.user_info_phone and dismisses. The btnIsClick and codeIsSending flags stop
 * a second request while one is in flight.
 */
package com.sdk.douyou.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FloatBallBindPhoneDialog extends Dialog {

    private final Context mContext;
    private final DouYou douYou;

    private TextView sendCode;

    private EditText etPhone;
    private EditText etCode;

    /**
     * True from the start of a bind attempt until validation fails or a callback returns; while it
     * is set, the submit listener ignores taps.
     */
    private boolean btnIsClick = false;
    /**
     * Seconds left in the resend countdown, where 60 means idle. sendCode treats any other value
     * as a countdown still running, and the timer task puts it back to 60 when it reaches 0.
     */
    private int time = 60;
    /**
     * Set while a send-code request is in flight, so that a second tap sends nothing until it
     * returns.
     */
    private boolean codeIsSending = false;

    private ImageView float_ball_bind_phone_back;

    public FloatBallBindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);//外部点击取消
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_point_bind_phone_dialog"));

        float_ball_bind_phone_back = findViewById(ResourceUtil.getId(mContext,"float_ball_bind_phone_back"));
        // When the login result's bind_phone is 2, the back button is hidden. With cancelling also
        // turned off, the dialog's own way to close is then a successful bind.
        if(DouYou.getInstance().loginSuccessBean.getBind_phone() == 2){
            float_ball_bind_phone_back.setVisibility(View.GONE);
        }
        float_ball_bind_phone_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Views are found by resource name through ResourceUtil, so the layout must define each of
        // these names.
        sendCode = findViewById(ResourceUtil.getId(mContext, "forget_password_send_btn"));
        etPhone = findViewById(ResourceUtil.getId(mContext, "bind_phone_number"));
        etCode = findViewById(ResourceUtil.getId(mContext, "float_ball_bind_view"));
        TextView submit = findViewById(ResourceUtil.getId(mContext, "bind_btn"));

        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!btnIsClick) {
                    handleBindEvent();
                }
            }
        });

    }

    private void handleBindEvent() {
        // Set before validation so repeat taps are dropped; each early return below clears it
        // again.
        btnIsClick = true;

        String phone = etPhone.getText().toString();
        // Only the length is checked. For example, the 10-character "1380013800" is rejected,
        // while any 11 characters go on to the server.
        if (phone.length() != 11) {
            btnIsClick = false;
            @SuppressLint("ShowToast")Toast toast=Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("手机号码长度不正确!!!");
            toast.show();
            return;
        }

        String code = etCode.getText().toString();

        if (code.length() != 4) {
            btnIsClick = false;
            @SuppressLint("ShowToast")Toast toast=Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("验证码长度不正确!!!");
            toast.show();
            return;
        }
        // Both callbacks clear btnIsClick, so the user can submit again after either result.
        BaLeApi.getInstance().bindingMobile(phone, code, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                // The success toast is shown before the response is parsed, so a body that fails
                // to parse still ends with the toast and the dismiss below.
                @SuppressLint("ShowToast") Toast toast=Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText("绑定成功");
                toast.show();
                btnIsClick = false;

                try {
                    JSONObject jsonObject = new JSONObject(returnData);

                    // An absent or empty de_mobile keeps the phone already stored.
                    // FloatBallPasswordDialog reads Constant.user_info_phone to mask the number
                    // and to send its own code.
                    if (!TextUtils.isEmpty(jsonObject.optString("de_mobile", ""))) {
                        Constant.user_info_phone = jsonObject.optString("de_mobile", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.debug("手机号重置失败");
                }

                dismiss();
            }

            @Override
            public void Fail(String error) {
                @SuppressLint("ShowToast") Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText(error);
                toast.show();
                btnIsClick = false;
            }
        });

    }

    private void sendCode(){
        // A countdown is running or a send is in flight, so the tap only shows a toast.
        if (time != 60 || codeIsSending) {
            @SuppressLint("ShowToast") Toast toast=Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("信息已发送!!!");
            toast.show();
            return;
        }

        String phone = etPhone.getText().toString();

        if (phone.length() != 11) {
            @SuppressLint("ShowToast") Toast toast=Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("手机号码长度不正确!!!");
            toast.show();
            return;
        }


        // Set just before the request and cleared in both callbacks, so a tap during the call
        // reaches the toast branch above instead of making a second sendSmsCode.
        codeIsSending = true;
        // "2" is the SMS type for this dialog; the password dialog passes "3".
        BaLeApi.getInstance().sendSmsCode(phone, "2", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                codeIsSending = false;
                @SuppressLint("ShowToast") Toast toast=Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText("已发送");
                toast.show();
                // The timer fires at once and then every 1000 ms on its own thread. Each tick
                // decrements time and posts the text change to the button's UI thread. The first
                // tick shows "59s"; the sixtieth shows "0s" and then the idle label.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        time--;
                        // The posted runnable reads time when it runs, not when it is posted.
                        sendCode.post(new Runnable() {
                            @Override
                            public void run() {
                                sendCode.setText(time + "s");
                            }
                        });
                        if (time == 0) {
                            sendCode.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendCode.setText("获取验证码");
                                }
                            });
                        }
                        // Cancelling first and then resetting to 60 is what lets the guard in
                        // sendCode accept a new tap.
                        if (time == 0) {
                            timer.cancel();//定时器取消
                            time = 60;//点击之后重新请求设置60秒读秒时间
                        }
                    }
                }, 0, 1000);
            }

            @Override
            public void Fail(String error) {
                codeIsSending = false;
                @SuppressLint("ShowToast") Toast toast=Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText(error);
                toast.show();
            }
        });
    }

    /**
     * Handles messages whose what is 1000. It shows arg1 followed by "s" on the send button and,
     * when arg1 is 0, the send_btn string. sendCode's countdown sets the button text directly
     * instead of going through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                final int arg1 = msg.arg1;
                sendCode.post(new Runnable() {
                    @Override
                    public void run() {
                        sendCode.setText(arg1 + "s");
                    }
                });
                if (arg1 == 0) {
                    sendCode.post(new Runnable() {
                        @Override
                        public void run() {
                            sendCode.setText(ResourceUtil.getStringId(mContext, "send_btn"));
                        }
                    });
                }
            }
        }
    };
}
