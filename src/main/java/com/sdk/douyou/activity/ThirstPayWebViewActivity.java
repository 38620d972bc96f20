/*
 * Hosts a payment page in a WebView and hands payment-app links to an external app. The page URL
 * and the OrderInfoBean come from the launching Intent; the WebViewClient inspects each navigation
 * and sets isPay once it starts an outside app for a weixin: or alipay-prefixed link. Page script
 * can close the screen through closeAndroidWebview, and onDestroy, which runs however the screen
 * ends, queues the order for checking only when isPay was set.
 */
package com.sdk.douyou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.util.ResourceUtil;

import java.util.List;

public class ThirstPayWebViewActivity extends Activity {

    private WebView webView;
    private boolean isPay = false;
    /**
     * Handed to DouYou in onDestroy when a payment app was opened.
     */
    private OrderInfoBean orderInfoBean;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_thirst_pay_webview"));

        String pay_channel_url = getIntent().getStringExtra("pay_channel_url");
        // getExtras() is read directly, so the launching Intent must carry extras, and the cast
        // requires the stored object to be an OrderInfoBean.
        orderInfoBean = (OrderInfoBean) getIntent().getExtras().get("orderInfoBean");

        webView = findViewById(ResourceUtil.getId(this, "thirst_pay_webView"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);    //支持Js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过Js打开新窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置布局算法

        //开启对LocalStorage的支持
        webSettings.setDomStorageEnabled(true);

        // Exposes this activity to page script as ThirstPatyCallBack; on current Android versions
        // only methods marked @JavascriptInterface, here closeAndroidWebview, are callable from
        // it.
        webView.addJavascriptInterface(this, "ThirstPatyCallBack");  //注册供JS调用的接口
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.d("baizePay", "url: " + url);
                //判断是否是微信支付的scheme协议
                boolean isWxPay = url.startsWith("weixin:");
                // Returning true means the WebView never loads weixin: links itself; without the
                // app installed the screen closes with no payment attempt and isPay stays false.
                if (isWxPay) {
                    if (isWxInstall(ThirstPayWebViewActivity.this)) { //判断是否安装微信
                        //跳转到微信支付的页面
                        isPay = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Toast.makeText(ThirstPayWebViewActivity.this, "请安装微信后再尝试支付", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        isPay = true;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // For alipay links and every ordinary URL, false lets the WebView go on loading
                // the URL itself.
                return false;
            }
        });

        webView.loadUrl(pay_channel_url);

    }

    /**
     * 供页面JS调用，关闭当前页面
     */
    @JavascriptInterface
    public void closeAndroidWebview() {
        finish();
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWxInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans the installed packages for an exact package-name match; a null list yields false.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断支付宝客户端是否安装
     */
    public static boolean checkAliPayInstalled(Context context) {

        // Reports true when any installed activity resolves this URI.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    protected void onDestroy() {
        // Example: after a weixin: link launched an app, isPay is true, so the order is stored
        // with 3 check times and CheckOrder starts; closing before any payment link skips this.
        if (isPay) {
            orderInfoBean.setCheckTimes(3);
            DouYou.getInstance().setOrders(orderInfoBean);
            DouYou.getInstance().CheckOrder(orderInfoBean);
        }

        super.onDestroy();
    }
}
