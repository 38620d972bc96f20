/*
 * Shows a confirm-exit screen with a yes label and a no label. Yes closes this screen and then
 * ends the whole app process; no only closes this screen, leaving the activity beneath it.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;

/**
 * 退出弹窗
 */
public class DouYouExitActivity extends Activity implements View.OnClickListener{
    private TextView dy_activity_exit_yes;
    private TextView dy_activity_exit_no;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this,"douyou_activity_exit"));
        dy_activity_exit_yes =  findViewById(ResourceUtil.getId(this,"dy_activity_exit_yes"));
        dy_activity_exit_yes.setOnClickListener(this);
        dy_activity_exit_no =  findViewById(ResourceUtil.getId(this,"dy_activity_exit_no"));
        dy_activity_exit_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click and compared with the clicked view's id. A view
        // matching neither id does nothing.
        if(v.getId() == ResourceUtil.getId(this,"dy_activity_exit_yes")){
            finish();
            System.exit(0);
        }else if(v.getId() == ResourceUtil.getId(this,"dy_activity_exit_no")){
            finish();
        }
    }
}
