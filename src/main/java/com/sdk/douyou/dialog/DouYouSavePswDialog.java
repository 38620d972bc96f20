/*
 * Shows the logged-in account name and password from DouYou's loginSuccessBean in a transparent,
 * non-cancelable dialog. The dialog closes itself after a five-second countdown or when its button
 * is tapped. A java.util.Timer ticks once a second off the main thread, and each tick posts its
 * work to timeTv, which updates the seconds left and dismisses the dialog at zero.
 */
package com.sdk.douyou.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

public class DouYouSavePswDialog extends DialogFragment {

    private Activity context;
    private Button dy_screen_btn;
    private TextView tvAccount, tvPassword,timeTv;
    /**
     * Seconds left; decremented once per tick on the UI thread.
     */
    private int time = 5;
    private Timer timer;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "douyou_dialog_save_psw"), container);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        tvAccount = view.findViewById(ResourceUtil.getId(context, "tv_dy_screen_account"));
        tvPassword = view.findViewById(ResourceUtil.getId(context, "tv_dy_screen_password"));
        timeTv = view.findViewById(ResourceUtil.getId(context,"timeTv"));
        tvAccount.setText("账号 ： " + DouYou.getInstance().loginSuccessBean.getUser_name());
        tvPassword.setText("密码 ： " + DouYou.getInstance().loginSuccessBean.getPassword());

        dy_screen_btn = view.findViewById(ResourceUtil.getId(context, "dy_screen_btn"));
        dy_screen_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        timer = new Timer();
        // First tick comes after 1000 ms and then every 1000 ms, so the label reads 4 at one
        // second and time reaches 0 at five seconds, when the timer is cancelled and the dialog
        // dismissed.
        timer.schedule(new TimerTask() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // The Timer runs on its own thread, so view updates are posted to the UI thread
                // through timeTv.
                timeTv.post(new Runnable() {
                    @Override
                    public void run() {
                        time--;
                        timeTv.setText(time + "秒后游戏自动登录");
                        if (time <= 0) {
                            timer.cancel();
                            dismiss();//dismiss自身
                        }
                    }
                });
            }
        }, 1000, 1000);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the timer when the view goes away, whether by the button or by the countdown, so
        // no further ticks are scheduled.
        timer.cancel();
        super.onDestroyView();
    }

}
