/*
 * Shows a centered, dialog-sized list of notices fetched ten per page, and tapping a notice that
 * has not expired opens DouYouNoticeContentActivity with its URL. onCreate sizes the window, binds
 * the XListView to a NoticeAdapter backed by the shared list field, starts a four-second countdown
 * on the close label and requests page 1. getNotice appends each returned page to that list and
 * turns the container's child clicks back on. Pull-to-refresh clears the list and restarts at page
 * 1, while load-more increments page. Both disable child clicks first and run their work one
 * second later through mHandler, which is created at the end of onCreate.
 */
package com.sdk.douyou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.NoticeBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity shown as a floating window whose size is set in onCreate rather than by the layout.
 */
public class DouYouNoticeActivity extends Activity {

    private Activity context;

    private NoticeAdapter noticeAdapter;

    private XListView     dy_activity_notice_list;
    private WebView       itemWebView;
    private Handler       mHandler;
    
    private ChildClickableLinearLayout dy_activity_notice_LL;
    /**
     * 1-based page number sent to the server; refresh resets it to 1 and load-more increments it
     * before requesting.
     */
    private int      page = 1;
    /**
     * Backing list of NoticeAdapter: getNotice appends to it and refresh clears it, so the
     * position passed to the click listener indexes this same list.
     */
    private List<NoticeBean> list = new ArrayList<>();
    private FrameLayout dy_dialog_notice_RL;
    private ImageView dy_activity_notice_back;
    private TextView  dy_dialog_notice_close;
    private CountDownTimer countDownTimer;
    private int secondsLeft = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Window window = context.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;

        // Integer division happens before the multiply. In landscape at 2340x1080, the width is
        // 2340/5*3 = 1404 and the height is 1080/3 = 360, times 2.6, which gives 936. In portrait
        // at 1080x2340, the width is 360*2.5 = 900 and the height is 780*1.5 = 1170.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = context.getResources().getDisplayMetrics().widthPixels / 5 * 3;
            lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels / 3 * 2.6);
        } else {
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels / 3 * 2.5);
            lp.height = (int) (context.getResources().getDisplayMetrics().heightPixels / 3 * 1.5);
        }
        // The attributes object was edited in place, so it must be set back for the new gravity
        // and size to take effect.
        window.setAttributes(lp);

        // The layout must be inflated before any findViewById below; ids and layouts are looked up
        // by name through ResourceUtil.
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_notice"));

        dy_activity_notice_back = findViewById(ResourceUtil.getId(context, "dy_activity_notice_back"));
        dy_activity_notice_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from a detail view to the list by restoring list visibility and hiding
                // the back button, the frame and the item WebView.
                dy_activity_notice_back.setVisibility(View.GONE);
                dy_activity_notice_list.setVisibility(View.VISIBLE);
                dy_dialog_notice_RL.setVisibility(View.GONE);
                itemWebView.setVisibility(View.GONE);
            }
        });

        dy_dialog_notice_RL = findViewById(ResourceUtil.getId(context, "dy_dialog_notice_RL"));
        dy_activity_notice_LL = findViewById(ResourceUtil.getId(context, "dy_activity_notice_LL"));
        dy_activity_notice_list = findViewById(ResourceUtil.getId(context, "dy_activity_notice_list"));
        dy_activity_notice_list.setPullRefreshEnable(true);
        // Load-more starts off and is only turned on by getNotice when a page comes back full.
        dy_activity_notice_list.setPullLoadEnable(false);
        dy_activity_notice_list.setAutoLoadEnable(false);

        //list
        noticeAdapter = new NoticeAdapter(context, ResourceUtil.getLayoutId(context, "douyou_ball_notice_list"), list,
                new NoticeAdapter.NoticeClickListener() {

                    @Override
                    public void onItemClick(int position, String url, String u_end_time) {
                        // The end time is in seconds, so appending three zeros gives milliseconds;
                        // for example, "1700000000" becomes 1700000000000. An empty value parses
                        // as 0 and therefore always counts as expired.
                        long endTimeMillis = Long.parseLong(u_end_time + "000");
                        if (System.currentTimeMillis() >= endTimeMillis) {

                            Toast.makeText(context, "公告已过时", Toast.LENGTH_SHORT).show();
                        } else {
                            // The content page reads its title and its "don't show again" id from Constant.
                            Constant.douyou_notice_title = list.get(position).getTitle();
                            Constant.douyou_notice_id = list.get(position).getNotice_id();
                            Intent intent = new Intent(context, DouYouNoticeContentActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }

                    }
                });
        dy_activity_notice_list.setAdapter(noticeAdapter);
        dy_activity_notice_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Blocks taps on the list while a request is pending; getNotice re-enables them in
                // both its success and failure callbacks.
                dy_activity_notice_LL.setChildClickable(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        // Clears the old rows and redraws before the new request, so page 1 is not
                        // appended after stale items.
                        list.clear();
                        noticeAdapter.notifyDataSetChanged();
                        dy_activity_notice_list.setPullLoadEnable(false);
                        getNotice(page);
                        // The request is asynchronous, so the refresh header is closed here,
                        // before any response arrives.
                        dy_activity_notice_list.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                dy_activity_notice_LL.setChildClickable(false);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves to the next page of ten before requesting it; the results are
                        // appended to the existing list.
                        page++;

                        getNotice(page);
                        dy_activity_notice_list.stopLoadMore();
                    }
                }, 1000);
            }
        });

        dy_dialog_notice_close = findViewById(ResourceUtil.getId(context, "dy_dialog_notice_close"));
        dy_dialog_notice_close.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // Setting a click listener makes the view clickable, so clickability is turned off after
        // it; onFinish turns it back on.
        dy_dialog_notice_close.setClickable(false);

        // The close button stays unclickable until this timer finishes. Each tick lowers
        // secondsLeft from 4, so the label counts down in seconds before showing the plain text.
        countDownTimer = new CountDownTimer(4 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                secondsLeft--;
                LogUtil.debug(secondsLeft+"");
                if (secondsLeft == 0) {
                    dy_dialog_notice_close.setText("朕知道了");
                } else {
                    dy_dialog_notice_close.setText(secondsLeft + "s 朕知道了");
                }

            }

            @Override
            public void onFinish() {
                dy_dialog_notice_close.setText("朕知道了");
                dy_dialog_notice_close.setClickable(true);
                // Cancelling inside onFinish has no further effect on this run. A later start()
                // would need secondsLeft reset to 4 to count correctly.
                countDownTimer.cancel();
            }
        };
        countDownTimer.start();
        getNotice(page);
        // The refresh and load-more callbacks only run after the user pulls the list, which can
        // only happen after onCreate has assigned this handler.
        mHandler = new Handler();
        
    }
     /**
      * Fetches one page of 10 notices with the logged-in token and the ad id; the callbacks run
      * later and update the shared list and the list view.
      */
     private void getNotice(int page) {
        IApi.getInstance().ballGetNotice(context, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), page, 10,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        dy_activity_notice_LL.setChildClickable(true);
                        try {
                            // The response is expected to be a JSON array of notice objects. If
                            // parsing fails partway, items already added stay in the list,
                            // load-more keeps its previous state, and the adapter is still
                            // notified.
                            JSONArray jsonArray = new JSONArray(returnData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(NoticeBean.fromJson(jsonArray.getJSONObject(i)));
                            }
                            // A full page means there may be more, so load-more stays on.
                            dy_activity_notice_list.setPullLoadEnable(jsonArray.length() == 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        noticeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Fail(String error) {
                        dy_activity_notice_LL.setChildClickable(true);
                        // On failure, load-more is switched off, so the user must refresh to try
                        // again.
                        dy_activity_notice_list.setPullLoadEnable(false);
                        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }
 /**
  * Inflates the given row layout for each notice, caches row views in a ViewHolder and forwards
  * row taps to the listener with the item's position, URL and end time.
  */
 private static class NoticeAdapter extends ArrayAdapter<NoticeBean> {
        private       int            resourceId;
        private       Context        mcontext;
        private NoticeClickListener listener;

        public NoticeAdapter(Context context, int textViewResourceId, List<NoticeBean> objects,
                             NoticeClickListener noticeClickListener) {
            super(context, textViewResourceId, objects);
            mcontext = context;
            resourceId = textViewResourceId;
            listener = noticeClickListener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NoticeBean item = getItem(position); // 获取当前项的公告

            View       view;
            ViewHolder viewHolder;
            // A null convertView means no recycled row is available, so a new one is inflated and
            // its holder is stored in the tag.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.dy_ball_notice_list_title_LL = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title_LL"));
                viewHolder.dy_ball_notice_list_title = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title"));
                view.setTag(viewHolder); // 将ViewHolder存储在View中
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag(); // 重新获取ViewHolder
            }

            viewHolder.dy_ball_notice_list_title.setText(item.getTitle());
            // The listener is set again on every bind, because a recycled row must report its
            // current position and item, not those of the row it first showed.
            viewHolder
                    .dy_ball_notice_list_title_LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item.getUrl(), item.getU_end_time());
                    }
                }
            });
            return view;
        }

        interface NoticeClickListener {
            void onItemClick(int position, String url, String u_end_time);
        }

        class ViewHolder {

            LinearLayout dy_ball_notice_list_title_LL;
            TextView dy_ball_notice_list_title;
        }
    }

    /**
     * Returns the new WebView at once; its layout, client, settings and loadUrl are deferred
     * through post instead of running before the return.
     */
    private WebView getWebView(final String url) {
        final WebView webView = new WebView(this);
        webView.post(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                webView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                webView.setWebViewClient(new WebViewClient());

                webView.getSettings().setJavaScriptEnabled(true);// 启用js
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webView.getSettings().setLoadWithOverviewMode(true);
                WebView.setWebContentsDebuggingEnabled(true);

                webView.getSettings().setUseWideViewPort(true);   //将图片调整到适合webView的大小
                webView.getSettings().setTextZoom(100);  //设置字体大小，防止系统字体过大导致页面错乱
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                webView.getSettings().setDomStorageEnabled(true);// 启用DOM存储
                webView.loadUrl(url);
            }
        });

        return webView;
    }

}
