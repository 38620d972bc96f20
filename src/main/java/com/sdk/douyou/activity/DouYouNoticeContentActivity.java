/*
 * Shows one notice as a titled page whose WebView loads the "url" extra, with buttons to close, to
 * stop this notice from being shown, and to contact service. The title and notice id come from the
 * static Constant fields that DouYouNoticeActivity sets just before starting it, so this page
 * shows whatever those fields last held. filterNotice sends that id and closes the page only when
 * the request succeeds; on failure it only logs.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

/**公告内容页面*/
public class DouYouNoticeContentActivity extends Activity {

    private ImageView dy_pay_notice_colse;
    private WebView   dy_pay_notice_webview;
    private TextView  dy_activity_shield_notice;
    private TextView  dy_pay_notice_title;
    private TextView dy_activity_contact_service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_pay_notice_dialog"));
        // Set by DouYouNoticeActivity from the tapped item's URL.
        String url = getIntent().getStringExtra("url");

        dy_pay_notice_title = findViewById(ResourceUtil.getId(this, "dy_pay_notice_title"));
        dy_pay_notice_title.setText(Constant.douyou_notice_title);
        dy_pay_notice_colse = findViewById(ResourceUtil.getId(this, "dy_pay_notice_colse"));
        dy_pay_notice_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dy_pay_notice_webview = findViewById(ResourceUtil.getId(this, "dy_pay_notice_webview"));
        WebSettings webSetting = dy_pay_notice_webview.getSettings();

        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        dy_pay_notice_webview.setHorizontalScrollBarEnabled(false);

        // Renders page text at 150 percent, whatever the system font size is.
        webSetting.setTextZoom(150);
        // Local file access is switched off here; the two calls further down also block file URLs
        // from reading other files or origins.
        webSetting.setAllowFileAccess(false); // 设置不可访问文件
        webSetting.setSupportZoom(true); // 支持缩放
        webSetting.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSetting.setUseWideViewPort(true);

        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局

        // Lets media in the notice page start playing without a tap.
        webSetting.setMediaPlaybackRequiresUserGesture(false);

        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSetting.setUseWideViewPort(true);                       // 加载的页面自适应手机屏幕
        webSetting.setSavePassword(false);
        webSetting.setDomStorageEnabled(true);                     // 设置DOM存储API是否可用
        webSetting.setAllowFileAccess(false);       //   启用或禁用WebView访问文件数据
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setAppCacheEnabled(true);


        // Calling super leaves link handling to the default client, so links open inside this
        // WebView.
        dy_pay_notice_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        dy_pay_notice_webview.loadUrl(url);
        dy_activity_shield_notice = findViewById(ResourceUtil.getId(this, "dy_activity_shield_notice"));
        dy_activity_shield_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterNotice();
            }
        });
        dy_activity_contact_service=findViewById(ResourceUtil.getId(this,"dy_activity_contact_service"));
        dy_activity_contact_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to DouYouManage; this page stays open.
                DouYouManage.getInstance().JustContactSetvice();
            }
        });
    }


    /**
     * Posts the current Constant.douyou_notice_id to the server. On success the response is logged
     * and the page is finished; on failure only the error is logged and the page stays open.
     */
    public void filterNotice() {
        BaLeApi.getInstance().filterNotice(Constant.douyou_notice_id,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        LogUtil.debug(returnData);

                        finish();
                    }

                    @Override
                    public void Fail(String error) {
                        LogUtil.debug(error);

                    }
                });
    }
}
