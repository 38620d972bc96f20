/*
 * Full-screen "more games" page: a WebView loads Constant.MoreGameUrl and exposes this activity to
 * page script as AndroidMoreGames. The page can ask it to open a link in an external app or to
 * download an APK. Both calls do nothing unless the URL recorded at the last page start passes
 * DouYouSDKTools.isMoreGamesPage. The toolbar steps back in web history, reloads, or closes the
 * screen and shows the floating ball again; the hardware back key is ignored.
 */
package com.sdk.douyou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.DownloadApkTool;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

public class DouYouBallFuncMoreGamesActivity extends Activity implements View.OnClickListener {

    private LinearLayout douyou_activity_more_games_back  ,douyou_ball_closes_white;
    private WebView douyou_activity_more_games_web;
    private TextView douyou_activity_more_games_refresh,douyou_activity_more_games_close,douyou_acticity_more_game_title;
    // Written by the WebView client on the UI thread, read by the bridge on a WebView thread.
    private volatile String currentPageUrl;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_more_games"));
        douyou_acticity_more_game_title = findViewById(ResourceUtil.getId(this, "douyou_acticity_more_game_title"));
        douyou_acticity_more_game_title.setText("更多游戏");
        douyou_activity_more_games_refresh = findViewById(ResourceUtil.getId(this, "douyou_activity_more_games_refresh"));
        douyou_activity_more_games_refresh.setOnClickListener(this);
        douyou_activity_more_games_close = findViewById(ResourceUtil.getId(this, "douyou_activity_more_games_close"));
        douyou_activity_more_games_close.setOnClickListener(this);
        douyou_activity_more_games_back = findViewById(ResourceUtil.getId(this, "douyou_activity_more_games_back"));
        douyou_activity_more_games_back.setOnClickListener(this);
        douyou_ball_closes_white = findViewById(ResourceUtil.getId(this, "douyou_ball_closes_white"));
        douyou_ball_closes_white.setOnClickListener(this);
        douyou_activity_more_games_web = findViewById(ResourceUtil.getId(this, "douyou_activity_more_games_web"));
        WebSettings webSetting = douyou_activity_more_games_web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true); // 设置可以访问文件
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
        // Only public methods marked @JavascriptInterface are reachable from script, here openUrl
        // and downApp.
        douyou_activity_more_games_web.addJavascriptInterface(this, "AndroidMoreGames");
        douyou_activity_more_games_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Updated on every page start, redirects included, so the bridge checks the page
                // currently loading rather than the first one.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        // The logged string masks the token and is only for logging; the page actually loaded is
        // Constant.MoreGameUrl as-is. This line also needs loginSuccessBean to be set.
        LogUtil.debug(Constant.MoreGameUrl+"?token=***"+"&os=1&url="+ "https://api.gamesdk.example/" +"&ad_id="+DouYou.getInstance().getAdId()+"&uid="+DouYou.getInstance().loginSuccessBean.getMembers_id());
        douyou_activity_more_games_web.loadUrl(Constant.MoreGameUrl);
    }

    /**
     * Called by page script on a WebView background thread, and the page check below runs on that
     * thread too.
     */
    @JavascriptInterface
    public void openUrl(String url) {
        // Calls from any page that fails the more-games check are dropped without notice.
        if (!DouYouSDKTools.isMoreGamesPage(currentPageUrl)) {
            return;
        }
        LogUtil.debug(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));//Url 就是你要打开的网址
        //让用户选择浏览器打开（没有浏览器的情况除外）
        if (intent.resolveActivity(getPackageManager()) != null) {
            //防止没有浏览器应用报错
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            // Shown when no installed app can open the address, for example a malformed one or an
            // unsupported scheme.
            Toast.makeText(this, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void downApp(String url){
        if (!DouYouSDKTools.isMoreGamesPage(currentPageUrl)) {
            return;
        }
         // Shows the download progress dialog for the page-supplied APK address, with this
         // activity as its host.
         DownloadApkTool.getInstance().showDownloadProgressDialog(this, url);
    }



    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "douyou_activity_more_games_back")) {
            // Steps back in the WebView's own history, since the hardware back key is blocked.
            douyou_activity_more_games_web.goBack();
        } else if (v.getId() == ResourceUtil.getId(this, "douyou_activity_more_games_refresh")) {
            douyou_activity_more_games_web.reload();
        } else if (v.getId() == ResourceUtil.getId(this, "douyou_activity_more_games_close")) {
            // Both close controls behave the same: finish, then bring the floating ball back on
            // DouYou's stored context.
            finish();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(this, "douyou_ball_closes_white")) {
            finish();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }
    }
}
