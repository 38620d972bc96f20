/*
 * Shows a web page of further games in a WebView, with header controls to go back in its history,
 * reload it, or return to the floating ball. The page can call into the app through a JavaScript
 * bridge, either to open a link in a browser chooser or to start an APK download dialog. The
 * WebViewClient records each page address as it starts loading. Both bridge methods check that
 * address with DouYouSDKTools.isMoreGamesPage before doing anything. onCreateView must run first,
 * because it sets the activity and the views the other methods use.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import android.support.v4.app.Fragment;

public class MoreGameFragment extends Fragment implements View.OnClickListener{
    private LinearLayout douyou_activity_more_games_back,douyou_ball_closes_white;
    private Activity context;
    private WebView douyou_activity_more_games_web;
    private TextView douyou_activity_more_games_refresh;
    private TextView douyou_activity_more_games_close;
    private TextView douyou_acticity_more_game_title;
    /**
     * onPageStarted writes this on the UI thread, and the bridge methods read it on the separate
     * thread the WebView calls them on. Declaring it volatile makes each new value visible to
     * them.
     */
    private volatile String currentPageUrl;
    @Override
    public void onStart() {
        super.onStart();
    }
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for openUrl, downApp and onClick, which use the activity after this method has
        // returned.
        context = getActivity();
        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_activity_more_games"), null);
        douyou_acticity_more_game_title = v.findViewById(ResourceUtil.getId(context,"douyou_acticity_more_game_title"));
        douyou_acticity_more_game_title.setText("更多游戏");
        douyou_activity_more_games_refresh = v.findViewById(ResourceUtil.getId(context,"douyou_activity_more_games_refresh"));
        douyou_activity_more_games_refresh.setOnClickListener(this);
        douyou_activity_more_games_close = v.findViewById(ResourceUtil.getId(context,"douyou_activity_more_games_close"));
        douyou_activity_more_games_close.setOnClickListener(this);
        douyou_activity_more_games_close.setVisibility(View.GONE);
        douyou_activity_more_games_back = v.findViewById(ResourceUtil.getId(context,"douyou_activity_more_games_back"));
        douyou_activity_more_games_back.setOnClickListener(this);
        //小球关闭按钮初始化
        douyou_ball_closes_white =  v.findViewById(ResourceUtil.getId(context,"douyou_ball_closes_white"));
        douyou_ball_closes_white.setOnClickListener(this);
        douyou_ball_closes_white.setVisibility(View.GONE);
        douyou_activity_more_games_web = v.findViewById(ResourceUtil.getId(context,"douyou_activity_more_games_web"));
        // JavaScript must be enabled here, or the page could never call the bridge registered
        // below.
        WebSettings webSetting = douyou_activity_more_games_web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSavePassword(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        // Page scripts reach openUrl and downApp through this name. Each of them does nothing
        // unless DouYouSDKTools.isMoreGamesPage is true for the current page.
        douyou_activity_more_games_web.addJavascriptInterface(this, "AndroidMoreGames");  // 添加js交互接口类
        // Setting a client keeps link navigation inside this WebView. shouldOverrideUrlLoading
        // returns the default result, so URLs load here instead of being handed to another app.
        douyou_activity_more_games_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded when each load starts, before that page's scripts run, so a bridge call
                // is checked against the page now loading and not the previous one.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        // Reads the token and member id from loginSuccessBean, so login must have finished before
        // this view is built, or this line throws NullPointerException. Only the logged string
        // carries these query parameters; loadUrl below receives Constant.MoreGameUrl as it
        // stands.
        LogUtil.debug(Constant.MoreGameUrl+"?token="+DouYou.getInstance().loginSuccessBean.getToken()+"&os=1&url="+ "https://api.game.example/"+"&ad_id="+DouYou.getInstance().getAdId()+"&uid="+DouYou.getInstance().loginSuccessBean.getMembers_id());
        douyou_activity_more_games_web.loadUrl(Constant.MoreGameUrl);
        return v;
    }
    @JavascriptInterface
    public void openUrl(String url) {
        // A call from a page the check rejects returns with no effect.
        if (!DouYouSDKTools.isMoreGamesPage(currentPageUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // 目前启动浏览器
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * 调用下载链接的下载
     */
    @JavascriptInterface
    public void downApp(String url) {
        if (!DouYouSDKTools.isMoreGamesPage(currentPageUrl)) {
            return;
        }
        // Passes the raw URL and the hosting activity on; DownloadApkTool handles the download and
        // its progress dialog.
        DownloadApkTool.getInstance().showDownloadProgressDialog(context,url);
    }
    @Override
    public void onClick(View view) {
        // Each branch compares the clicked view's id with one resolved by resource name at click
        // time, because the ids come from ResourceUtil lookups and not from R constants.
        if (view.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_back")){
            douyou_activity_more_games_web.goBack();
        } else if (view.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_refresh")){
            douyou_activity_more_games_web.reload();
        } else if (view.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_close")){
            // Both close controls do the same thing: show the floating ball, using the SDK's
            // stored context and not this fragment's activity.
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }  else if (view.getId() == ResourceUtil.getId(context, "douyou_ball_closes_white")){
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
