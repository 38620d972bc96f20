/*
 * Shows a top-anchored, non-cancelable dialog that logs in automatically with the first saved
 * account after a three-second countdown. If that account lacks a username or a password, the
 * dialog opens account login instead and dismisses itself. Tapping the dialog body or the switch
 * link stops the countdown and opens DouYouPointLoginActivity. When the timer finishes, LoginGoing
 * posts the credentials through BaLeApi and stores the result as DouYou's loginSuccessBean and as
 * a saved user. It then continues to real-name auth or to DouYouManage.enterBefore, and a parse
 * error or a failed request falls back to the login activity.
 */
package com.sdk.douyou.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class DouYouQuickLoginDialog extends DialogFragment implements View.OnClickListener {
    private Activity context;
    private TextView dy_dialog_quick_login_switch, dy_dialog_quick_login_text, dy_dialog_quick_login_account;
    private ProgressBar dy_dialog_quick_login_progress;
    private LinearLayout dy_dialog_quick_login_LL;
    private Handler mHandler;
    /**
     * First entry of DouYou's saved user list; it is taken in onCreateView and read again when the
     * countdown ends.
     */
    private UserInfoBean userInfoBean;

    /**
     * Runs for 3000 ms with 1000 ms ticks. It is started only when the saved user has both a
     * username and a password, and it is cancelled by either click and in onDestroyView, so
     * onFinish does not start a login once the dialog is left.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Once a tick reports one second or less remaining, the body stops taking clicks, so
            // the user cannot switch away just as the automatic login is about to start.
            if (millisUntilFinished <= 1000)
            {
                dy_dialog_quick_login_LL.setClickable(false);
            }
        }

        @Override
        public void onFinish() {
            // Logs in with the credentials of the saved user chosen in onCreateView.
            LoginGoing(userInfoBean.getUsername(), userInfoBean.getPassword());
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(activity, "dy_theme"));
        this.context = activity;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Top gravity is set in onStart, once the dialog's window exists, which places the dialog
        // at the top of the screen.
        window.setGravity(Gravity.TOP);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "douyou_quick_login_dialog"), container);

        dy_dialog_quick_login_LL = view.findViewById(ResourceUtil.getId(context, "dy_dialog_quick_login_LL"));
        dy_dialog_quick_login_LL.setOnClickListener(this);
        dy_dialog_quick_login_account = view.findViewById(ResourceUtil.getId(context, "dy_dialog_quick_login_account"));
        mHandler = new Handler();
        // get(0) expects the saved user list to hold at least one entry.
        userInfoBean = DouYou.getInstance().getUser().get(0);
        if (userInfoBean.getUsername().isEmpty() || userInfoBean.getPassword().isEmpty()) {
            DouYou.getInstance().showAccountLogin(DouYou.getInstance().context);
            // Dismissal is posted so it runs after onCreateView returns, while the fragment is
            // still building its view here; the countdown is never started on this path.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            dy_dialog_quick_login_account.setText(userInfoBean.getUsername());
            countDownTimer.start();
        }

        // These views are looked up after the branch above, and the login callback that uses them
        // runs no earlier than the end of the three-second timer.
        dy_dialog_quick_login_progress = view.findViewById(ResourceUtil.getId(context, "dy_dialog_quick_login_progress"));
        dy_dialog_quick_login_text = view.findViewById(ResourceUtil.getId(context, "dy_dialog_quick_login_text"));
        dy_dialog_quick_login_switch = view.findViewById(ResourceUtil.getId(context, "dy_dialog_quick_login_switch"));
        dy_dialog_quick_login_switch.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        countDownTimer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(context, "dy_dialog_quick_login_LL")) {
            // Both controls cancel the countdown before dismissing, so no automatic login starts,
            // and then open DouYouPointLoginActivity from DouYou's stored context.
            countDownTimer.cancel();
            dismiss();
            DouYou.getInstance().context.startActivity(new Intent(DouYou.getInstance().context, DouYouPointLoginActivity.class));
        } else if (v.getId() == ResourceUtil.getId(context, "dy_dialog_quick_login_switch")) {
            countDownTimer.cancel();
            dismiss();
            DouYou.getInstance().context.startActivity(new Intent(DouYou.getInstance().context, DouYouPointLoginActivity.class));
        }
    }

    /**
     * 自动登录方法
     */
    private void LoginGoing(final String username, final String password) {
        BaLeApi.getInstance().balelogin(username, password, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {

                try {
                    JSONObject objdata = new JSONObject(returnData);

                    // member_info arrives as a string and is parsed a second time; if it is
                    // missing, optString gives an empty string, the parse throws JSONException,
                    // and the user is sent to the login activity.
                    JSONObject member_info = new JSONObject(objdata.optString("member_info"));
                    dy_dialog_quick_login_switch.setVisibility(View.GONE);
                    dy_dialog_quick_login_progress.setVisibility(View.GONE);
                    dy_dialog_quick_login_text.setText("登录成功");
                    int uid = member_info.optInt("members_id");
                    int real = member_info.optInt("indulge_switch");
                    int is_bind_phone = member_info.optInt("phone_switch");
                    String token = member_info.optString("token");

                    SpUtil.getInstance().putInt("phone_login_habituation", 1);
                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    loginSuccessBean.setMembers_id(uid);
                    loginSuccessBean.setIndulge_switch(real);
                    loginSuccessBean.setIs_bind_phone(is_bind_phone);
                    loginSuccessBean.setToken(token);
                    loginSuccessBean.setUser_name(member_info.optString("user_name"));
                    loginSuccessBean.setPassword(password);//很重要，用于其他业务逻辑处理
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;

                    // Real-name auth is shown only when the account's indulge_switch is 1 and
                    // DouYou's authStatus is above 0; otherwise the flow goes on through
                    // enterBefore.
                    if (DouYou.getInstance().loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                        DouYou.getInstance().showRealNameAuth(context);
                    } else {
                        DouYouManage.getInstance().enterBefore();
                    }

                    // Removes the saved entry under the returned user name, then saves a fresh one
                    // with the password that just worked.
                    DouYou.getInstance().removeUserByAccount(member_info.optString("user_name"));
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUsername(member_info.optString("user_name"));
                    userInfoBean.setPassword(password);
                    DouYou.getInstance().setUser(userInfoBean);

                    // Dismissal waits 1000 ms so the 登录成功 text stays visible for a moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();//dismiss自身
                        }
                    }, 1000);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable response data falls back to manual login in
                    // DouYouPointLoginActivity.
                    startActivity(new Intent(context, DouYouPointLoginActivity.class));
                    dismiss();
                }
            }

            @Override
            public void Fail(String error) {
                // On failure the error text is toasted, the dialog closes and manual login opens.
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                dismiss();
                startActivity(new Intent(context, DouYouPointLoginActivity.class));
            }
        });
    }

}
