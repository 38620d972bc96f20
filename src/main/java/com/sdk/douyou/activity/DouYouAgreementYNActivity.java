/*
 * Gate screen shown before the game's own main activity. Whether the user already agreed is kept
 * in SharedPreferences under a per-channel file. On first run the agree/refuse panel is shown;
 * otherwise the activity named by the DY_HIDE_ACTIVITY SDK parameter is started and this screen
 * finishes. Setting the DY_TOUTIAO_OPEN meta-data to "0" skips the check and launches straight
 * away. Agreeing saves the flag and launches the game, refusing ends the process, and the back key
 * is ignored.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.walle.WalleChannelReader;
import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouAgreementYNActivity extends Activity implements View.OnClickListener {

    private WebView douyou_activity_agreement;
    private TextView dy_activity_agreement_content, dy_activity_agreement_btn_yes , dy_activity_agreement_btn_no;
    private LinearLayout agreement_yn_ll;
    private SharedPreferences sharedPreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_agreement_yn"));
        agreement_yn_ll = findViewById(ResourceUtil.getId(this, "agreement_yn_ll"));
        dy_activity_agreement_content = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_content"));
        dy_activity_agreement_btn_yes = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_btn_yes"));
        dy_activity_agreement_btn_yes.setOnClickListener(this);
        dy_activity_agreement_btn_no = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_btn_no"));
        dy_activity_agreement_btn_no.setOnClickListener(this);

        String channel = WalleChannelReader.getChannel(this);
        // The file name joins package name and channel, e.g. "com.game" and "ch1" give
        // "com.gamech1", so each channel build keeps its own flag; a null channel is appended as
        // the text "null".
        sharedPreferences = getSharedPreferences(getPackageName() + channel, MODE_PRIVATE);
        // Defaults to false, so the panel shows until the Yes button has stored true.
        Boolean agreed = sharedPreferences.getBoolean(Constant.IsFirstTTAgree, false);

        String agreementText = "  请在使用我们的服务前，详细阅读并同意《用户协议》和《隐私政策》。"
                + " 为了提供完整的游戏体验，我们会向您申请必要的权限和信息，您可选择同意或拒绝权限申请，如果拒绝可能会导致部分游戏体验异常。"
                + " 主要权限和信息包括:\n\n存储权限:实现账号、图片、游戏资源的缓存和使用，图片保存与分享\n\n设备信息：读取设备唯-标识用于保护账号安全";
        DouYouSDKTools.showAgreement(this,dy_activity_agreement_content,agreementText);

       // Any value but "0", including a missing entry, keeps the agreement check.
       if( ! "0".equals(DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN")) ){
            // DY_HIDE_ACTIVITY 是本地的主activity，如果已经同意就不显示同意界面，直接跳转到主activity
            if (!agreed) {
                //这里只有在初次打开才显示同意界面
                agreement_yn_ll.setVisibility(View.VISIBLE);
            } else {
                // An empty or null class name only logs, leaving this screen open with nothing
                // launched.
                if (!"".equals(DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY")) && DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY") != null) {
                    agreement_yn_ll.setVisibility(View.GONE);
                    GotoGameMainActivity();
                } else {
                    Log.e("DouYou", "DY_HIDE_ACTIVITY 值有问题");
                }
            }
        }else {
            // This path launches DY_HIDE_ACTIVITY without the empty/null check made in the other
            // branches.
            GotoGameMainActivity();
        }
    }

    private void GotoGameMainActivity() {
        Intent intent = new Intent();
        // The class is resolved in this app's own package; finish drops the gate from the back
        // stack so returning never lands on it.
        intent.setClassName(getPackageName(), DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "dy_activity_agreement_btn_yes")) {

            if (!"".equals(DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY")) && DouYou.getInstance().getSDKParams().getString("DY_HIDE_ACTIVITY") != null) {
                agreement_yn_ll.setVisibility(View.GONE);
                // The flag is written before launching so the next start goes straight to the
                // game; apply saves it asynchronously.
                sharedPreferences.edit().putBoolean(Constant.IsFirstTTAgree, true).apply();
                GotoGameMainActivity();
            } else {
                Log.e("DouYou", "DY_HIDE_ACTIVITY 值有问题");
            }

        } else if (v.getId() == ResourceUtil.getId(this, "dy_activity_agreement_btn_no")) {
            finish();
            // finish alone would only close this screen; exit(0) then stops the whole process, so
            // the game never starts.
            System.exit(0);
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }


}
