/*
 * Shows a payment page from the "url" intent extra in a WebView with JavaScript and DOM storage
 * on. Links using the weixin: or alipays: scheme are handed to another app through ACTION_VIEW;
 * all other links load inside the WebView. The close button finishes the activity.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sdk.douyou.util.ResourceUtil;

/**
 * 支付宝 H5 支付页：加载 url，微信、支付宝的链接交给对应的应用打开，玩家关闭即结束。
 */
public class H5PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_h5_pay"));
        WebView webView = findViewById(ResourceUtil.getId(this, "h5_pay_webView"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading these schemes itself; if no app
                // handles the intent, startActivity throws and the toast asks the player to
                // install the payment app.
                if (url.startsWith("weixin:") || url.startsWith("alipays:")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(H5PayActivity.this, "请先安装对应的支付应用", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        findViewById(ResourceUtil.getId(this, "h5_pay_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page loads after the client is set, so redirects from the first page already pass
        // the scheme check.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
