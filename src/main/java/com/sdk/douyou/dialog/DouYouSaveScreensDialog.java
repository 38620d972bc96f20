/*
 * Shows the account and password saved in preferences under the shanyan_login keys, in a
 * transparent, non-cancelable dialog. After the first layout it calls ScreenshotUtils once, and
 * its button counts down from 15. Tapping the button and reaching zero run the same steps: the
 * credentials are saved as DouYou's user, the flow continues to real-name auth or
 * DouYouManage.enterBefore, the timer stops and the dialog closes. The Timer fires on a background
 * thread and posts each tick to the button's UI thread.
 */
package com.sdk.douyou.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.ScreenshotUtils;
import com.sdk.douyou.util.SpUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import android.support.v4.app.ActivityCompat;

public class DouYouSaveScreensDialog extends DialogFragment {

    private Activity context;
    private Button btn;
    /**
     * Seconds shown on the button; starts at 15 and is decremented on the UI thread.
     */
    private int time = 15;
    private Timer timer;
    private String account;
    private String password;

    private TextView tvAccount, tvPassword;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "screen_shot_dialog"), container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // Empty strings are shown and saved when nothing is stored under these keys.
        account = SpUtil.getInstance().getString("shanyan_login_account", "");
        password = SpUtil.getInstance().getString("shanyan_login_password", "");
        tvAccount = view.findViewById(ResourceUtil.getId(context, "tv_dy_screen_account"));
        tvPassword = view.findViewById(ResourceUtil.getId(context, "tv_dy_screen_password"));
        tvAccount.setText("账号 ： " + account);
        tvPassword.setText("密码 ： " + password);
        btn = view.findViewById(ResourceUtil.getId(context, "dy_screen_btn"));
        //截图
        tvAccount.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // An IOException is only printed; the permission check and the listener
                    // removal below still run.
                    ScreenshotUtils.copytocustompicturelib(context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This check only chooses between a log line and a toast asking the user to take
                // the screenshot by hand; the call above has already run in either case.
                if (ActivityCompat.checkSelfPermission(DouYou.getInstance().context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(DouYou.getInstance().context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    LogUtil.debug("日志: 截图");
                } else {
                    Toast.makeText(context, "您未开启读取或写入权限，请自行截图", Toast.LENGTH_SHORT).show();
                }
                // Removing itself makes the callback run once rather than on every later layout
                // pass.
                tvAccount.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        //设置监听
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the countdown's zero branch below: replace the saved entry for
                // this account, choose real-name auth when indulge_switch is 1 and authStatus is
                // above 0 and enterBefore otherwise, then stop the timer and close.
                DouYou.getInstance().removeUserByAccount(account);
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setUsername(account);
                userInfoBean.setPassword(password);
                DouYou.getInstance().setUser(userInfoBean);
                // loginSuccessBean must already be set by a completed login, because its
                // indulge_switch is read here.
                if (DouYou.getInstance().loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                    DouYou.getInstance().showRealNameAuth(context);
                } else {
                    DouYouManage.getInstance().enterBefore();
                }
                timer.cancel();
                dismiss();
            }
        });

        timer = new Timer();
        // With delay 0 and period 1000, the first tick runs at once and shows 14, and time reaches
        // 0 on the tick about 14 seconds later, which runs the same completion steps as the
        // button.
        timer.schedule(new TimerTask() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                btn.post(new Runnable() {
                    @Override
                    public void run() {
                        time--;
                        btn.setText(time + "S后关闭");
                        if (time <= 0) {
                            DouYou.getInstance().removeUserByAccount(account);
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.setUsername(account);
                            userInfoBean.setPassword(password);
                            DouYou.getInstance().setUser(userInfoBean);
                            if (DouYou.getInstance().loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                                DouYou.getInstance().showRealNameAuth(context);
                            } else {
                                DouYouManage.getInstance().enterBefore();
                            }
                            timer.cancel();
                            dismiss();//dismiss自身
                        }
                    }
                });
            }
        }, 0, 1000);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer when the view is torn down, so it schedules no more ticks.
        timer.cancel();
        super.onDestroyView();
    }

}
