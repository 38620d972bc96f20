/*
 * Builds the customer-service tab, whose fixed rows come from Constant.kf_info and
 * Constant.kf_link; the question row can be hidden by the DY_QUESTION_OPEN value read through
 * DouYouSDKTools.getMetaData. When the tab is shown again, ballGetStaffInfo requests the staff
 * contact, and showStaffContact routes it by type. It either fills the dy_ball_customer_QQ or
 * dy_ball_customer_weixin row, or opens a loading dialog and loads the account into the WebView as
 * a URL. The WebViewClient then intercepts navigations, handing the two app-link schemes to an
 * external activity and finishing the host activity, and loading other URLs back into the same
 * WebView. Clicks on the copy buttons, the link row and the question row all go through onClick.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.dialog.DouYouAgeDescriptionDialog;
import com.sdk.douyou.util.DeviceUtil;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.DouYouSimulatorCheck;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

public class CustomerFragment extends Fragment implements View.OnClickListener {
    private LinearLayout dy_ball_customer_copy_ll;
    private LinearLayout dy_ball_customer_just_LL;
    private LinearLayout dy_ball_customer_big_ll;
    private LinearLayout dy_ball_customer_asked_question;
    private LinearLayout dy_ball_customer_QQ_LL;
    private LinearLayout dy_ball_customer_weixin_LL;
    private TextView dy_ball_customer_QQ_tv;
    private TextView dy_ball_customer_weixin_tv;
    private TextView dy_ball_customer_QQ;
    private TextView dy_ball_customer_QQ_copy;
    private TextView dy_ball_customer_weixin;
    private TextView dy_ball_customer_weixin_copy;
    private Activity activity;
    /**
     * The WebView is made visible and given a URL only by a type 3 staff reply.
     */
    private WebView web;
    private SwipeRefreshLayout dy_ball_customer_swipeRefresh;
    private boolean isRefresh = false;
    /**
     * Built by showStaffContact for type 3 only; before any such reply it is null.
     */
    private Dialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_customer_service"), null);
        dy_ball_customer_swipeRefresh = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_swipeRefresh"));
        dy_ball_customer_copy_ll = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_copy_ll"));
        dy_ball_customer_just_LL = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_just_LL"));
        dy_ball_customer_big_ll = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_big_ll"));
        dy_ball_customer_asked_question = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_asked_question"));
        dy_ball_customer_asked_question.setOnClickListener(this);
        // Only the exact value "0" hides the question row; any other value leaves it shown.
        if ("0".equals(DouYouSDKTools.getMetaData(activity, "DY_QUESTION_OPEN"))) {
            dy_ball_customer_asked_question.setVisibility(View.GONE);
        }
        dy_ball_customer_just_LL.setOnClickListener(this);
        // The link row, which opens Constant.kf_link in a browser, is shown only when that link is
        // non-empty.
        if (!TextUtils.isEmpty(Constant.kf_link)) {
            dy_ball_customer_big_ll.setVisibility(View.VISIBLE);
        } else {
            dy_ball_customer_big_ll.setVisibility(View.GONE);
        }

        dy_ball_customer_QQ_tv = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_QQ_tv"));

        dy_ball_customer_weixin_tv = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_weixin_tv"));
        dy_ball_customer_QQ_LL = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_QQ_LL"));
        dy_ball_customer_QQ_LL.setVisibility(View.VISIBLE);
        dy_ball_customer_weixin_LL = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_weixin_LL"));
        dy_ball_customer_QQ = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_QQ"));
        // This row starts visible with Constant.kf_info rendered as HTML; a type 1 staff reply
        // later replaces that text with the account.
        dy_ball_customer_QQ.setText(Html.fromHtml(Constant.kf_info));

        dy_ball_customer_weixin = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_weixin"));
        dy_ball_customer_QQ_copy = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_QQ_copy"));
        dy_ball_customer_QQ_copy.setOnClickListener(this);
        dy_ball_customer_QQ_copy.setVisibility(View.GONE);//默认去掉复制按钮
        dy_ball_customer_weixin_copy = v.findViewById(ResourceUtil.getId(activity, "dy_ball_customer_weixin_copy"));
        dy_ball_customer_weixin_copy.setOnClickListener(this);
        web = v.findViewById(ResourceUtil.getId(getActivity(), "dY_ball_customer_wb"));
        //设置web基类属性
        WebSettings webSetting = web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置可以访问文件
        webSetting.setAllowFileAccess(true);
        //设置支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        //设置支持多窗口
        webSetting.setSupportMultipleWindows(true);
        //设置开启缓存
        webSetting.setAppCacheEnabled(true);
        //开启DOM storage API功能
        webSetting.setDomStorageEnabled(true);
        //开启地理位置功能
        webSetting.setGeolocationEnabled(true);
        //设置缓存模式
        web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // With LOAD_CACHE_ELSE_NETWORK set just above, a cached page is used even if it has
        // expired, and the network is used only when nothing is cached.
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setMediaPlaybackRequiresUserGesture(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSavePassword(false);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Expects progressDialog to have been created by showStaffContact with type 3. The
                // first navigation closes the loading dialog.
                progressDialog.dismiss();
                // Both forms of the request URL are kept: the string drives the scheme tests, and
                // the Uri supplies the scheme for logging.
                String newurl = request.getUrl().toString();
                Uri uri = request.getUrl();
                Log.e("打印Scheme", uri.getScheme() + "==" + newurl);
                // When readSysProperty reports true, an app link is opened only if
                // isQQClientAvailable also reports true; otherwise it is not opened, and the test
                // below does not load it in the WebView either, so the navigation does nothing.
                if (DouYouSimulatorCheck.getInstance().readSysProperty(activity)) {
                    if (DeviceUtil.isQQClientAvailable(activity) && (newurl.startsWith("mqqwpa://") || newurl.startsWith("mqqapi://"))) {
                        LogUtil.debug("模拟器启用客服，将跳转去QQ");
                        LogUtil.debug(uri.getScheme() + "==" + newurl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(newurl));
                        startActivity(intent);
                        // The host activity is finished once the external app has been started, so
                        // the user leaves this screen for the other app.
                        activity.finish();
                    }

                } else {
                    if (newurl.startsWith("mqqwpa://") || newurl.startsWith("mqqapi://")) {
                        LogUtil.debug(uri.getScheme() + "==" + newurl);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(newurl));
                        startActivity(intent);
                        activity.finish();
                    }
                }

                // Every other URL is loaded into this WebView explicitly, because returning true
                // stops the WebView from loading it by itself.
                if (!newurl.startsWith("mqqwpa://") && !newurl.startsWith("mqqapi://")) {
                    Log.e("打印3", uri.getScheme() + "==" + newurl);
                    web.loadUrl(newurl);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // 添加下拉刷新监听
        dy_ball_customer_swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The posted runnable only stops the spinner on the next turn of the main thread;
                // pulling down reloads nothing.
                if (!isRefresh) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            isRefresh = true;
                            dy_ball_customer_swipeRefresh.setRefreshing(false);
                            isRefresh = false;
                        }
                    });
                }
            }
        });
        return v;
    }

    private void ballGetStaffInfo() {
        // Before login (the login screens open this page too) there is no one to ask for.
        if (DouYou.getInstance().loginSuccessBean == null) {
            return;
        }
        // The request uses the current token and ad id; if the reply or its type and account
        // fields fail to parse, the error is only printed and the rows stay unchanged.
        IApi.getInstance().ballGetStaffInfo(activity, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(),
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        try {
                            JSONObject object = new JSONObject(returnData);
                            // The staff contact: its type picks the row (or the WebView) for its account.
                            showStaffContact(object.getInt("type"), object.getString("account"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(String error) {
                        // A failed request is only logged, and the rows keep what they showed.
                        LogUtil.debug(error);
                    }
                });
    }

    private void showStaffContact(int type, String account) {
        // Types other than 1, 2 and 3 change nothing.
        if (type == 1) {
            //  开启QQ复制
            dy_ball_customer_QQ_LL.setVisibility(View.VISIBLE);
            // The account replaces the kf_info text shown so far; the copy button for this row
            // stays hidden.
            dy_ball_customer_QQ.setText(account);
        } else if (type == 2) {
            //微信
            dy_ball_customer_weixin_LL.setVisibility(View.VISIBLE);
            // The weixin row is made visible here; its copy button was left clickable in
            // onCreateView.
            dy_ball_customer_weixin.setText(account);
        } else if (type == 3) {
            // Type 3 treats the account as a web address: a loading dialog that cannot be
            // cancelled covers the screen while the WebView is made visible and pointed at it.
            progressDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "douyou_progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(activity, "douyou_load_dialog"));
            progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(activity, "transparent")); //设置窗口背景透明
            TextView msg = progressDialog.findViewById(ResourceUtil.getId(activity, "dy_dialog_tv_loadingmsg"));
            msg.setText("game加载中");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            web.setVisibility(View.VISIBLE);
            web.loadUrl(account);


        }
    }

    /**
     * 监听点击：复制客服账号、跳转客服地址、常见问题
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(activity, "dy_ball_customer_QQ_copy")) {
            // The copy takes the row's current text, so it copies the staff account after a type 1
            // reply, or the plain kf_info text before one.
            String qq = dy_ball_customer_QQ.getText().toString();
            LogUtil.debug(qq);
            DouYouSDKTools.copy(activity, qq, "客服");
        } else if (v.getId() == ResourceUtil.getId(activity, "dy_ball_customer_weixin_copy")) {
            // Likewise copies whatever the weixin row currently displays.
            String weixin = dy_ball_customer_weixin.getText().toString();
            LogUtil.debug(weixin);
            DouYouSDKTools.copy(activity, weixin, "客服");
        } else if (v.getId() == ResourceUtil.getId(activity, "dy_ball_customer_just_LL")) {

            try {
                LogUtil.debug("跳转客服地址-----------------------");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // A null or malformed kf_link that makes parsing or starting fail lands in the
                // catch, where it is only printed.
                Uri content_url = Uri.parse(Constant.kf_link);
                intent.setData(content_url);
                // 可用浏览器
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    intent.resolveActivity(activity.getPackageManager());
                    activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
                } else {
                    Toast toast = Toast.makeText(activity, null, Toast.LENGTH_LONG);
                    toast.setText("链接错误或无浏览器");
                    toast.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == ResourceUtil.getId(activity, "dy_ball_customer_asked_question")) {
            // The question text comes from the douyou_ask_question string resource, and the close
            // callback does nothing.
            DouYouAgeDescriptionDialog douYouAgeDescriptionDialog = new DouYouAgeDescriptionDialog(activity, ResourceUtil.getStyleId(DouYou.getInstance().context, "CustomDialog"), "常见问题", getResources().getString(ResourceUtil.getStringId(activity, "douyou_ask_question")), new DouYouAgeDescriptionDialog.DouYouQuanXianListener() {
                @Override
                public void onDouYouFinish() {
                    //dialog 关闭后的回掉
                }
            });
            douYouAgeDescriptionDialog.show();
        }

    }

    /**
     * Counts how many times the tab has been shown.
     */
    private int opentime = 0;

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on show/hide changes of the hidden state: each showing adds to the count and then
        // requests fresh staff info, which may replace row texts or reload the WebView.
        if (!hidden) {
            opentime++;
            if (opentime != 0) {
                ballGetStaffInfo();
            }
        }
    }
}
