/*
 * Runs the entry login screen. It offers one-key phone login through ShanyanManagement and links
 * to SMS login, account login, registration and the agreement text. One-key login requires the
 * agreement checkbox, which starts checked only when the DY_TOUTIAO_OPEN meta-data is "0". After
 * starting one-key login, or after opening another login screen, this screen finishes.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.shanyan.ShanyanManagement;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.GameCofigUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.toast.Toasty;

/**
 * 手机登录
 */
public class DouYouPointShanYanLoginActivity extends Activity implements View.OnClickListener{


    private TextView dy_activity_shanyan_register_login_btn;
    private TextView dy_activity_phone_register_login_btn;
    private TextView dy_activity_register_login_point;
    private TextView dy_activity_phone_login_point;

    private ImageView dy_activity_phone_register_login_agree;
    private TextView dy_activity_phone_register_login_agreement;
    private LinearLayout showToast;

    /**
     * Only the one-key login button checks this flag. The links to the other login and register
     * screens work whether or not the agreement is accepted.
     */
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_shanyan_phone_login"));

        dy_activity_shanyan_register_login_btn = findViewById(ResourceUtil.getId(this, "dy_activity_shanyan_register_login_btn"));
        dy_activity_shanyan_register_login_btn.setOnClickListener(this);
        dy_activity_phone_register_login_btn = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_btn"));
        dy_activity_phone_register_login_btn.setOnClickListener(this);
        dy_activity_register_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_register_login_point"));
        dy_activity_register_login_point.setOnClickListener(this);
        dy_activity_phone_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_phone_login_point"));
        dy_activity_phone_login_point.setOnClickListener(this);

        dy_activity_phone_register_login_agree = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_agree"));
        dy_activity_phone_register_login_agree.setOnClickListener(this);
        dy_activity_phone_register_login_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_phone_register_login_agreement"));
        dy_activity_phone_register_login_agreement.setOnClickListener(this);

        showToast = findViewById(ResourceUtil.getId(this, "showToast"));


        String DY_TOUTIAO_OPEN = DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN");
        // Only the exact value "0" pre-accepts the agreement and shows the checked image. This
        // screen uses the douyou_point_yes and douyou_point_no images, not the bale_ ones.
        if ("0".equals(DY_TOUTIAO_OPEN)){
            isAgree = true;
            dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_yes"));
        }

    }

    /**
     * Overriding without super means the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_shanyan_register_login_btn")){
            // Returns before any SDK setup, so nothing is initialized until the agreement is
            // accepted.
            if (!isAgree){
                Toasty.normal(this,"请先同意用户协议和隐私协议").show();
                return;
            }
            // Both the app id lookup and the init call use the context held by the DouYou
            // singleton, not this activity, so they do not depend on this screen staying alive.
            ShanyanManagement.getInstance().ShanYanInit(GameCofigUtil.getShanYanAppId(DouYou.getInstance().context),DouYou.getInstance().context);
            // The one-key auth screen and the login that follows run over the game's activity.
            finish();
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_agree")){
            if (isAgree){
                isAgree = false;
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_no"));
            }else{
                dy_activity_phone_register_login_agree.setImageResource(ResourceUtil.getDrawableId(this,"douyou_point_yes"));
                isAgree = true;
            }
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_agreement")){
            // The agreement screen opens over this one without finishing it, so accepting the
            // checkbox is still possible after reading.
            startActivity(new Intent(this, DouYouAgreementActivity.class));
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_register_login_point")){
            // Each navigation link finishes this screen, leaving only the chosen login or register
            // screen on the stack.
            startActivity(new Intent(this, DouYouPointUserRegisterActivity.class));
            finish();
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_login_point")){
            startActivity(new Intent(this, DouYouPointLoginActivity.class));
            finish();
        }else if (v.getId() == ResourceUtil.getId(this, "dy_activity_phone_register_login_btn")){
            startActivity(new Intent(this, DouYouPointPhoneLoginActivity.class));
            finish();
        }
    }



    /**
     * Finishes the activity only when given the id "41". Any other id does nothing.
     */
    private void h5ReportClick(String location_id) {

        if ("41".equals(location_id)) {
            finish();
        }
    }

}
