/*
 * Shows the user agreement in two places: plain text read from an asset file into a TextView, and
 * a page in a WebView. onCreate first starts loading a server page built from the ad id. If the
 * launching intent carries an "agreement" extra with an http or https scheme, it then loads that
 * address instead. The button closes the screen.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouAgreementActivity extends Activity implements View.OnClickListener {

    private WebView douyou_activity_agreement;
    private TextView dy_activity_agreement_content,dy_activity_agreement_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_agreement"));
        dy_activity_agreement_content = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_content"));
        dy_activity_agreement_btn = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_btn"));
        // The text comes from the bundled asset douyou_agreement.txt, independent of what the
        // WebView loads.
        dy_activity_agreement_content.setText(DouYouSDKTools.getFromAsset(this, "douyou_agreement.txt"));
        dy_activity_agreement_btn.setOnClickListener(this);
        douyou_activity_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_agreement_web"));
        WebSettings webSetting = douyou_activity_agreement.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        douyou_activity_agreement.setHorizontalScrollBarEnabled(false);// 水平不显示
        webSetting.setAllowFileAccess(true); // 设置可以访问文件
        // Page text is drawn at 150 percent of its normal size.
        webSetting.setTextZoom(150);
        webSetting.setSupportZoom(true); // 支持缩放
        webSetting.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setUseWideViewPort(true); // 自适应
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);// 缓存
        webSetting.setDomStorageEnabled(true);// DOM Storage
        webSetting.setGeolocationEnabled(true);// 启用地理定位
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);// 缓存模式
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//js调用windwos.open() 形成新窗口
        webSetting.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSetting.setSavePassword(false);//不保存密码
        webSetting.setDomStorageEnabled(true);//dom存储 localstorage; sessionstorage
        webSetting.setAllowFileAccess(true);//允许文件访问
        webSetting.setAppCacheEnabled(true);//缓存
        // With a client installed, link taps stay inside this WebView; returning the default
        // result lets it load them itself rather than handing them to a browser.
        douyou_activity_agreement.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        // The page is picked by ad id; an ad id of 12, for example, loads a path ending in
        // /Id/12.html.
        douyou_activity_agreement.loadUrl("https://api.gamesdk.example//web/Agreement/info/Id/"+DouYou.getInstance().getAdId()+".html");

        Intent intent = getIntent();
        String agreementUrl = intent.getStringExtra("agreement");

        // 传入了协议地址时改为加载该地址
        if(intent != null&& agreementUrl != null && isWebUrl(agreementUrl)){
                // This second load replaces the default page started above.
                douyou_activity_agreement.loadUrl(agreementUrl);
        }

    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Override
    public void onClick(View v) {
        // The button id is looked up by name on every click, the same way onCreate found it.
        if(v.getId()== ResourceUtil.getId(this, "dy_activity_agreement_btn")){
            finish();
        }
    }
}
