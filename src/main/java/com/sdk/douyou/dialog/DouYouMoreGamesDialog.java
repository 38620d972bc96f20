/*
 * Shows a left-aligned, non-cancelable dialog holding a WebView that loads the more-games page,
 * whose URL is Constant.MoreGameUrl plus the logged-in member's token and id and the SDK's ad id.
 * The page can call back through a JavaScript bridge named AndroidMoreGames to open a link in an
 * outside app or to start an APK download. The WebViewClient writes each started page URL into
 * currentPageUrl. Both bridge methods read that URL and act only while
 * DouYouSDKTools.isMoreGamesPage accepts it. Toolbar buttons drive the WebView's back and reload,
 * or close the dialog and bring the float ball back.
 */
package com.sdk.douyou.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

/**
 * 更多游戏页面
 */
public class DouYouMoreGamesDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Host activity stored in onAttach; used for resource lookups, intent resolution, toasts and
     * the download dialog.
     */
    private Activity context;

    private TextView douyou_activity_more_games_refresh;//刷新

    private TextView douyou_activity_more_games_close;//关闭

    private LinearLayout douyou_activity_more_games_back;//返回

    private WebView douyou_activity_more_games_web;

    private LinearLayout douyou_ball_closes_white;

    /**
     * Written on the UI thread in onPageStarted and read by the bridge methods, which the WebView
     * calls on its own background thread, so it is volatile to make the latest URL visible to
     * them; it is null until the first page starts.
     */
    private volatile String currentPageUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Frameless style with the dy_theme resource is set here, before the dialog is created,
        // because setStyle has no effect once the dialog exists.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(activity, "dy_theme"));
        this.context = activity;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog ignores the back key and outside touches, so in this code it closes through
        // its two close controls.
        setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Width is a share of the screen width and height is the full screen height; e.g.
        // landscape at 1920 px gives 1920/5 = 384, times 3 = 1152 px, and portrait at 1080 px
        // gives 1080/3 = 360, times 2.8 = 1008 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (getResources().getDisplayMetrics().widthPixels / 5) * 3;
            params.height = getResources().getDisplayMetrics().heightPixels;
        } else {
            params.width = (int) ((getResources().getDisplayMetrics().widthPixels / 3) * 2.8);
            params.height = getResources().getDisplayMetrics().heightPixels;
        }
        // Gravity LEFT pins the narrowed window to the left edge of the screen.
        params.gravity = Gravity.LEFT;
        getDialog().getWindow().setAttributes(params);

        // Every layout and view is found by resource name through ResourceUtil, not by a compiled
        // id.
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "douyou_activity_more_games"), container);
        douyou_activity_more_games_refresh = view.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_refresh"));
        douyou_activity_more_games_refresh.setOnClickListener(this);

        douyou_activity_more_games_close = view.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_close"));
        douyou_activity_more_games_close.setOnClickListener(this);

        douyou_activity_more_games_back = view.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_back"));

        douyou_activity_more_games_back.setOnClickListener(this);
        douyou_ball_closes_white = view.findViewById(ResourceUtil.getId(context, "douyou_ball_closes_white"));
        douyou_ball_closes_white.setOnClickListener(this);
        douyou_activity_more_games_web = view.findViewById(ResourceUtil.getId(context, "douyou_activity_more_games_web"));

        WebSettings webSetting = douyou_activity_more_games_web.getSettings();
        // JavaScript must stay on for the page to reach the AndroidMoreGames bridge registered
        // below, and DOM storage and app cache let the page keep local data between loads.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        // 设置可以支持缩放
        webSetting.setSupportZoom(true);
        // 设置出现缩放工具
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        // 设置缓存
        webSetting.setAppCacheEnabled(true);
        // 支持是否使用localStorage
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSavePassword(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        // Registers this fragment under the name AndroidMoreGames, so page scripts can call
        // openUrl and downApp, the methods marked @JavascriptInterface.
        douyou_activity_more_games_web.addJavascriptInterface(this, "AndroidMoreGames");
        //设置客户端的webView
        douyou_activity_more_games_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default, false, keeps link navigation inside this WebView instead
                // of handing it to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Records the URL as soon as a navigation starts, before that page's scripts run,
                // so bridge calls are checked against the page now loading.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        // Logs the same URL that is loaded next, with the token replaced by a fixed mask.
        LogUtil.debug(Constant.MoreGameUrl + "?token=" + "***" + "&os=" + "1" + "&url=" + "https://api.game.example/" + "&ad_id=" + DouYou.getInstance().getAdId() + "&uid=" + DouYou.getInstance().loginSuccessBean.getMembers_id());
        // Needs DouYou's loginSuccessBean to be set already, because the token and members id come
        // from it; os is always sent as 1.
        douyou_activity_more_games_web.loadUrl(Constant.MoreGameUrl + "?token=" + DouYou.getInstance().loginSuccessBean.getToken() + "&os=" + "1" + "&url=" + "https://api.game.example/" + "&ad_id=" + DouYou.getInstance().getAdId() + "&uid=" + DouYou.getInstance().loginSuccessBean.getMembers_id());
        return view;
    }

    @JavascriptInterface
    public void openUrl(String url) {
        // Drops the call unless DouYouSDKTools.isMoreGamesPage accepts the last started page URL.
        if (!DouYouSDKTools.isMoreGamesPage(currentPageUrl)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        //启动隐式意图，交给浏览器打开
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(context, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void downApp(final String downloadUrl) {
        // Runs only for the accepted page, then hands the host activity and the URL to
        // DownloadApkTool's shared instance.
        if (!DouYouSDKTools.isMoreGamesPage(currentPageUrl)) {
            return;
        }
        DownloadApkTool.getInstance().showDownloadProgressDialog(context, downloadUrl);
    }

    @Override
    public void onClick(View v) {
        // Each id is compared with the id looked up by name; both close controls do the same
        // thing, dismissing the dialog and calling showFloatBall with DouYou's stored context.
        if (v.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_back")) {
            douyou_activity_more_games_web.goBack();
        } else if (v.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_refresh")) {
            douyou_activity_more_games_web.reload();
        } else if (v.getId() == ResourceUtil.getId(context, "douyou_activity_more_games_close")) {
            dismiss();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(context, "douyou_ball_closes_white")) {
            dismiss();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        }
    }

    @Override
    public void onDestroyView() {
        ((ViewGroup) douyou_activity_more_games_web.getParent()).removeView(douyou_activity_more_games_web);
        douyou_activity_more_games_web.destroy();
        super.onDestroyView();
    }

}
