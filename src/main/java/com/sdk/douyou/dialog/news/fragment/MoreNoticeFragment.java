/*
 * Builds a notice panel that shows either a web page or a plain "no notice" message. The title
 * comes from Constant.douyou_notice_title when that is set. The page address arrives as the
 * notice_url fragment argument, but whether it loads depends on Constant.douyou_more_notice_msg,
 * not on the address. The ball header and the more-notice list in the inflated layout are hidden
 * here.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import android.support.v4.app.Fragment;

public class MoreNoticeFragment extends Fragment {
    private Activity activity;
    private WebView  douyou_activity_login_notice_web;
    private TextView douyou_hongbao_login_notice_tv;
    private RelativeLayout douyou_ball_notice_ly;
    private ImageView douyou_hongbao_login_notice_img;
    private TextView douyou_login_notice_title;
    private int page = 1;
    private LinearLayout dy_activity_more_notice_ll;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_pay_notice_dialog"), null);
        // NoticeFragment inflates this same layout, and this panel does not use the ball header or
        // the list, so each is hidden right after lookup.
        douyou_ball_notice_ly = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_notice_ly"));
        douyou_ball_notice_ly.setBackground(activity.getDrawable(ResourceUtil.getDrawableId(activity, "douyou_ball_head")));
        douyou_ball_notice_ly.setVisibility(View.GONE);
        dy_activity_more_notice_ll = v.findViewById(ResourceUtil.getId(getActivity(), "dy_activity_more_notice_ll"));
        dy_activity_more_notice_ll.setVisibility(View.GONE);
        douyou_activity_login_notice_web = v.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "douyou_activity_login_notice_web"));
        WebSettings webSetting = douyou_activity_login_notice_web.getSettings();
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
        // A client keeps link navigation inside this WebView, and the default
        // shouldOverrideUrlLoading lets URLs load here.
        douyou_activity_login_notice_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        douyou_hongbao_login_notice_tv = v.findViewById(ResourceUtil.getId(DouYou.getInstance().context, "douyou_hongbao_login_notice_tv"));
        // The page loads only when the message is non-empty and longer than five characters. A
        // 3-character message shows "暂无公告", while a 6-character one loads notice_url. That branch
        // needs arguments that hold notice_url; with no arguments, getArguments() is null and the
        // call throws.
        if (!TextUtils.isEmpty(Constant.douyou_more_notice_msg)&&Constant.douyou_more_notice_msg.length()>5) {
            LogUtil.debug("douyou_activity_login_notice_web:"+getArguments().getString("notice_url"));
            douyou_activity_login_notice_web.loadUrl(getArguments().getString("notice_url"));
        } else {
            // Swaps the web view out for the text view, so the fallback message takes its place in
            // the layout.
            douyou_hongbao_login_notice_tv.setVisibility(View.VISIBLE);
            douyou_activity_login_notice_web.setVisibility(View.GONE);
            douyou_hongbao_login_notice_tv.setText("暂无公告");
        }
        douyou_login_notice_title = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_login_notice_title"));
        // With an empty title, the layout's own title text stays.
        if (!TextUtils.isEmpty(Constant.douyou_notice_title)) {
            douyou_login_notice_title.setText(Constant.douyou_notice_title);
        }
        return v;
    }
}
