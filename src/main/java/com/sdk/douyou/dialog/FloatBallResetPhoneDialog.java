/*
 * Lets the player move the account's bound phone to a new number, with one SMS code for the
 * current number and one for the new number. The two send buttons go through sendCode, which
 * guards on the shared countdown and in-flight flag, calls BaLeApi, and then starts a Timer that
 * ticks the count down on a background thread and posts label updates to the UI. The submit button
 * runs resetBindphone, which checks the lengths of both codes and the new number before calling
 * resetMobile. On success it refreshes the cached profile in Constant and closes the dialog.
 */
package com.sdk.douyou.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

public class FloatBallResetPhoneDialog extends Dialog implements View.OnClickListener {

    private boolean btnIsClick = false;
    private final Context mContext;
    private final DouYou douYou;
    private ImageView dy_reset_phone_colse;
    private EditText dy_reset_phone_current_number;
    private EditText dy_reset_phone_current_code;
    private TextView dy_reset_phone_current_get_message;
    private EditText dy_reset_new_phone;
    private TextView dy_reset_phone_new_get_message;
    private EditText dy_reset_phone_new_code;
    private TextView dy_activity_find_password_btn;

    /**
     * Countdown in seconds. The value 60 means idle, and sendCode treats any other value as a
     * countdown in progress. Both send buttons share this one field, so a running countdown blocks
     * both of them. The timer thread counts it down while the main thread reads it.
     */
    private volatile int time = 60;
    /**
     * Set while a send-code request is in flight, so that no second send goes out until it returns.
     */
    private boolean codeIsSending = false;
    /** The running countdown, cancelled when the dialog closes. */
    private Timer timer;

    public FloatBallResetPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        douYou = DouYou.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // The back key cannot close the dialog, so the close icon is the way out and onStop is
        // where a running countdown gets cancelled.
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_activity_reset_phone"));
        dy_reset_phone_colse = findViewById(ResourceUtil.getId(mContext, "dy_reset_phone_colse"));
        dy_reset_phone_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        dy_reset_phone_current_number = findViewById(ResourceUtil.getId(mContext, "dy_reset_phone_current_number"));
        // Only an 11-character number is masked and locked. For example 12345678901 shows as
        // 123****8901, because substring(0,3) keeps the first three characters and substring(7,11)
        // keeps the last four. Any other length leaves the field empty and editable.
        if (!TextUtils.isEmpty(Constant.user_info_phone) && Constant.user_info_phone.length() == 11) {

            dy_reset_phone_current_number.setText("当前手机号：" + Constant.user_info_phone.substring(0, 3)
                    + "****" + Constant.user_info_phone.substring(7, 11));
            dy_reset_phone_current_number.setEnabled(false);
        }

        dy_reset_phone_current_code = findViewById(ResourceUtil.getId(mContext, "dy_reset_phone_current_code"));
        dy_reset_phone_current_get_message = findViewById(ResourceUtil.getId(mContext, "dy_reset_phone_current_get_message"));
        dy_reset_phone_current_get_message.setOnClickListener(this);

        dy_reset_new_phone = findViewById(ResourceUtil.getId(mContext, "dy_reset_new_phone"));
        dy_reset_phone_new_get_message = findViewById(ResourceUtil.getId(mContext, "dy_reset_phone_new_get_message"));
        dy_reset_phone_new_get_message.setOnClickListener(this);

        dy_reset_phone_new_code = findViewById(ResourceUtil.getId(mContext, "dy_reset_phone_new_code"));
        dy_activity_find_password_btn = findViewById(ResourceUtil.getId(mContext, "dy_activity_find_password_btn"));
        dy_activity_find_password_btn.setOnClickListener(this);
    }

    /**
     * Checks run in a fixed order: the new number must be 11 characters, then the current-number
     * code 4, then the new-number code 4. The first failure shows a toast and returns without any
     * request. The current number itself is not sent, only the code received on it.
     */
    private void resetBindphone() {
        btnIsClick = true;
        String new_phone = dy_reset_new_phone.getText().toString();
        if (new_phone.length() != 11) {
            btnIsClick = false;
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("手机号码长度不正确!!!");
            toast.show();
            return;
        }
        String code = dy_reset_phone_current_code.getText().toString();
        if (code.length() != 4) {
            btnIsClick = false;
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("当前手机号验证码长度不正确!!!");
            toast.show();
            return;
        }
        String new_code = dy_reset_phone_new_code.getText().toString();
        if (new_code.length() != 4) {
            btnIsClick = false;
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("新手机号验证码长度不正确!!!");
            toast.show();
            return;
        }
        BaLeApi.getInstance().resetMobile(new_phone, code, new_code, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {

                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText("重置成功");
                toast.show();
                DouYou.getInstance().showFloatBall(mContext);
                try {
                    JSONObject jsonObject = new JSONObject(returnData);
                    // optString turns a nested object into its JSON text, which is parsed again
                    // here. If the key is missing, the text is empty and the parse throws into the
                    // catch, which skips the profile update.
                    JSONObject member_info = new JSONObject(jsonObject.optString("member_info", ""));
                    // Only a non-empty member_info replaces the cached profile, and any key
                    // missing from it becomes an empty string.
                    if (member_info.length() > 0) {
                        Constant.user_info_phone = member_info.optString("mobile", "");
                        Constant.user_info_idname = member_info.optString("true_name", "");
                        Constant.user_info_idcard = member_info.optString("id_card", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.debug("手机号重置失败");
                }
                // The dialog closes after any successful response, whether or not member_info
                // could be parsed.
                FloatBallResetPhoneDialog.this.dismiss();
            }

            @Override
            public void Fail(String error) {
                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText(error);
                toast.show();
            }
        });
    }

    /**
     * The type is "4" for the current number and "5" for the new one, as passed by onClick.
     * countdownView is the button that shows the countdown.
     */
    private void sendCode(String phone, String type, TextView countdownView) {

        // Blocks a second request while the shared countdown is running or a send is in flight.
        if (time != 60 || codeIsSending) {

            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("信息已发送!!!");
            toast.show();
            return;
        }
        // onClick checks the new number before calling here, so for the current number taken from
        // Constant this is the only length check.
        if (phone.length() != 11) {
            Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
            toast.setText("手机号码长度不正确!!!");
            toast.show();
            return;
        }

        // The flag is raised before the request so that taps during the network call hit the guard
        // above. Both callbacks lower it again.
        codeIsSending = true;
        BaLeApi.getInstance().sendSmsCode(phone, type, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                codeIsSending = false;

                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText("已发送");
                toast.show();

                // Each successful send creates a new Timer, and the field keeps only the latest
                // one for onStop to cancel.
                timer = new Timer();
                // With delay 0 and period 1000 ms, the first tick runs at once. Time goes from 60
                // to 59 and the label shows 59s. After 59 more ticks, one second apart, time
                // reaches 0, the label shows 0s and then the get-code text, and the timer stops.
                timer.schedule(new TimerTask() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        time--;
                        // TimerTask runs on the Timer's own thread, so the text change is posted
                        // to the view's UI thread. The posted code reads time when it runs, not
                        // when it is posted.
                        countdownView.post(new Runnable() {

                            @Override
                            public void run() {

                                countdownView.setText(time + "s");
                            }
                        });
                        if (time == 0) {

                            countdownView.post(new Runnable() {

                                @Override
                                public void run() {

                                    countdownView.setText("获取验证码");
                                }
                            });

                        }
                        // Setting time back to 60 makes sendCode treat the buttons as idle again.
                        // Cancelling stops any further ticks.
                        if (time == 0) {
                            timer.cancel();
                            time = 60;
                        }
                    }
                }, 0, 1000);
            }

            @Override
            public void Fail(String error) {
                codeIsSending = false;
                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText(error);
                toast.show();
            }
        });

    }

    @Override
    protected void onStop() {
        // timer stays null until a code has been sent successfully, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceUtil.getId(mContext, "dy_reset_phone_current_get_message")) {
            sendCode(Constant.user_info_phone, "4", dy_reset_phone_current_get_message);

        } else if (view.getId() == ResourceUtil.getId(mContext, "dy_reset_phone_new_get_message")) {
            String phone = dy_reset_new_phone.getText().toString();
            // This length check runs before sendCode's countdown guard. During a countdown, a new
            // number of the wrong length gets the length message rather than the already-sent one.
            if (phone.length() != 11) {
                btnIsClick = false;
                Toast toast = Toast.makeText(mContext, null, Toast.LENGTH_LONG);
                toast.setText("手机号码长度不正确!!!");
                toast.show();
                return;
            }
            sendCode(phone, "5", dy_reset_phone_new_get_message);
        } else if (view.getId() == ResourceUtil.getId(mContext, "dy_activity_find_password_btn")) {

            resetBindphone();
        }
    }
}
