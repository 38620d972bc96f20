/*
 * Shows the notices held as a JSON array string in Constant.douyou_more_notice_msg, with one
 * selectable button per notice and the chosen notice's URL loaded in a WebView. onCreate sets the
 * layout and then calls intView. intView configures the WebView and parses the JSON into two
 * index-aligned lists: button items and URLs. It binds one BallAdapter to both a vertical ListView
 * and a horizontal list. A click restyles every item so that only the chosen one looks selected,
 * loads the matching URL through fragmentSwitch and refreshes the adapter. The first URL loads at
 * startup, and the close icon finishes the activity.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.bean.Ballbtn;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.view.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouYouLoginMoreNoticecActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Raw JSON notice text, copied from Constant each time intView runs.
     */
    private String more_notice_list;
    private Activity activity;
    /**
     * One URL per notice, index-aligned with the adapter's items; fragmentSwitch and the startup
     * load read from it.
     */
    private List<String> noticeUrlList = new ArrayList<>();
    private HorizontialListView dy_more_notice_horizontial_list;
    private WebView dy_more_notice_web;
    private ImageView dy_more_notice_close;
    private ListView dy_ball_func_list;
    private BallAdapter ballAdapter;


    /**
     * Loads the URL stored at this position into the WebView. The position must be below
     * noticeUrlList.size(), which always matches the adapter's item count.
     */
    private void fragmentSwitch(int position) {
                dy_more_notice_web.loadUrl(noticeUrlList.get(position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout and every view id in the class are resolved by resource name through
        // ResourceUtil.
        setContentView(ResourceUtil.getLayoutId(this, "douyou_login_more_notice"));
        activity = this;
        // intView calls findViewById, so it must run after setContentView has inflated the layout.
        intView();
    }

    protected void intView() {
        dy_more_notice_web = findViewById(ResourceUtil.getId(activity,"dy_more_notice_web"));
        WebSettings webSetting = dy_more_notice_web.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        dy_more_notice_web.setHorizontalScrollBarEnabled(false);
        webSetting.setAllowFileAccess(true);

        // Text is rendered at 150% of its normal size.
        webSetting.setTextZoom(150);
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
        // A WebViewClient is set and the super result is returned, so followed links load inside
        // this WebView instead of being handed to another app.
        dy_more_notice_web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
       more_notice_list = Constant.douyou_more_notice_msg;
        // Final because both click handlers below capture it to loop over every item.
        final List<Ballbtn> list =  new ArrayList<>();

        JSONArray noticeArray = null;
        // Entry i of list and entry i of noticeUrlList describe the same notice. Missing "title" or
        // "notice_url" keys become empty strings.
        if (!TextUtils.isEmpty(more_notice_list)) {
            try {
                noticeArray = new JSONArray(more_notice_list);
                for (int i = 0; i < noticeArray.length(); i++) {
                    JSONObject objdata = noticeArray.getJSONObject(i);
                    LogUtil.debug(objdata.toString());
                    // Every parsed notice starts unselected: its title, the no-select drawable,
                    // the orange color id and scale 1.
                    Ballbtn noticeBtn = new Ballbtn(objdata.optString("title",""),
                            ResourceUtil.getDrawableId(activity,"bale_login_notice_no_select_btn"),
                            ResourceUtil.getColorId(activity,"dy_orange"),1f);
                    list.add(noticeBtn);
                    noticeUrlList.add(objdata.optString("notice_url",""));
                }
            } catch (JSONException e) {
                // A malformed notice string falls back to the placeholder entry below.
                e.printStackTrace();
            }
        }
        if (noticeUrlList.isEmpty()) {
            // When no notice was read, one placeholder entry goes into both lists. This keeps
            // them parallel and gives noticeUrlList.get(0) below an element; the WebView shows
            // its text.
            Ballbtn noticeBtn = new Ballbtn("暂无公告",
                    ResourceUtil.getDrawableId(activity,"red_circle"),
                    ResourceUtil.getColorId(activity,"dy_orange"),1f);
            // Uri.encode percent-encodes the text, so the WebView renders it as the body of a data
            // URL.
            noticeUrlList.add("data:text/html;charset=utf-8," + Uri.encode("暂无公告"));
            list.add(noticeBtn);
        }
            dy_ball_func_list = findViewById(ResourceUtil.getId(activity, "dy_more_notice_list"));

        // This listener receives clicks on an item's title TextView; getView attaches them for
        // each row.
        ballAdapter = new BallAdapter(activity,
                    ResourceUtil.getLayoutId(activity,"douyou_login_more_notice_list") , list,new BallAdapterListener() {
                @Override
                public void onItemClick(int position) {
                    LogUtil.debug("onItemClick---------------");
                    // Exactly one item is marked selected. For example, with 3 items and position
                    // 1, item 1 gets the yes-select drawable, white text and scale 1.1, while
                    // items 0 and 2 get the no-select drawable, orange text and scale 1.
                    for(int i=0;i<list.size();i++){
                        if(i==position){
                            ballAdapter.getItem(position).setImageId(ResourceUtil.getDrawableId(activity,
                                    "bale_login_notice_yes_select_btn"));
                            ballAdapter.getItem(position).setTextcolor(ResourceUtil.getColorId(activity,"white"));
                            ballAdapter.getItem(position).setScaleY(1.1f);
                        }else{
                            ballAdapter.getItem(i).setImageId(ResourceUtil.getDrawableId(activity,
                                    "bale_login_notice_no_select_btn"));
                            ballAdapter.getItem(i).setTextcolor(ResourceUtil.getColorId(activity,"dy_orange"));
                            ballAdapter.getItem(i).setScaleY(1f);
                        }
                    }

                    // The URL is loaded first; the refresh below then makes getView reapply the
                    // changed drawables, colors and scales.
                    fragmentSwitch(position);
                    ballAdapter.notifyDataSetChanged();



                }
            });
            dy_ball_func_list.setAdapter(ballAdapter);
            dy_more_notice_horizontial_list = findViewById(ResourceUtil.getId(activity, "dy_more_notice_horizontial_list"));

            // The same adapter instance is shared with the vertical list, so style changes to its
            // Ballbtn items appear in both lists.
            dy_more_notice_horizontial_list.setAdapter(ballAdapter);
        dy_more_notice_horizontial_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.debug("horizontial-onItemClick---------------"+position);
                for(int i=0;i<list.size();i++){
                    if(i==position){
                        ballAdapter.getItem(position).setImageId(ResourceUtil.getDrawableId(activity,
                                "bale_login_notice_yes_select_btn"));
                        ballAdapter.getItem(position).setTextcolor(ResourceUtil.getColorId(activity,"white"));
                        // The horizontal list marks its selection at scale 1.3, while the
                        // title-click path uses 1.1.
                        ballAdapter.getItem(position).setScaleY(1.3f);
                    }else{
                        ballAdapter.getItem(i).setImageId(ResourceUtil.getDrawableId(activity,
                                "bale_login_notice_no_select_btn"));
                        ballAdapter.getItem(i).setTextcolor(ResourceUtil.getColorId(activity,"dy_orange"));
                        ballAdapter.getItem(i).setScaleY(1f);
                    }
                }
                // This scales the clicked row view itself, not its title TextView, to twice its
                // height.
                view.setScaleY(2);
                LogUtil.debug("ballbtnName-position:"+position);
                fragmentSwitch(position);

                ballAdapter.notifyDataSetChanged();

            }
        });


        dy_more_notice_close = findViewById(ResourceUtil.getId(activity,"dy_more_notice_close"));
        dy_more_notice_close.setVisibility(View.VISIBLE);
        dy_more_notice_close.setOnClickListener(this);

        LogUtil.debug("context_list:"+noticeUrlList.size());
        // Index 0 always exists because the placeholder is added whenever parsing yields nothing.
        dy_more_notice_web.loadUrl(noticeUrlList.get(0));



    }
    /**
     * getView adds each row it inflates here; rows reused through convertView are not added again.
     */
    private List<View> views = new ArrayList<>();

    /**
     * Lets the adapter report the position of a clicked title back to the activity.
     */
    public interface BallAdapterListener {
        public void onItemClick(int position);
    }

    /**
     * Backed by the same list built in intView, so getItem(i) returns the very Ballbtn objects
     * that the click handlers mutate.
     */
    private class BallAdapter extends ArrayAdapter<Ballbtn> {

        private int resourceId;
        private Context mcontext;
        private BallAdapterListener listener;

        public BallAdapter(Context context, int textViewResourceId, List<Ballbtn> objects,BallAdapterListener ballAdapterListener) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            mcontext = context;
            listener = ballAdapterListener;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Ballbtn ballbtn = getItem(position);
            View view;
            BallAdapter.ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new BallAdapter.ViewHolder();
                viewHolder.ballbtnName = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_title"));
                viewHolder.ballLL = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_notice_list_rl"));

                view.setTag(viewHolder);
                views.add(view);
            } else {
                view = convertView;
                viewHolder = (BallAdapter.ViewHolder) view.getTag();
            }


            viewHolder.ballbtnName.setText(ballbtn.getName());
            viewHolder.ballbtnName.setBackground(mcontext.getDrawable(ballbtn.getImageId()));
                // Context.getColor exists only from API 23, so below that level this bind leaves
                // the text color unchanged.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                    viewHolder.ballbtnName.setTextColor(mcontext.getColor(ballbtn.getTextcolor()));

            // The item's scale is applied along the list's direction: ScaleY when the horizontal
            // list is visible, ScaleX otherwise. For example, 1.1 becomes ScaleY 1.1 in horizontal
            // mode.
            if(dy_more_notice_horizontial_list.getVisibility()==View.VISIBLE){
                viewHolder.ballbtnName.setScaleY(ballbtn.getScaleY());
            }else{
                viewHolder.ballbtnName.setScaleX(ballbtn.getScaleY());
            }

            // The listener is reattached on every bind so that a recycled row reports its current
            // position, not the one it was first inflated for.
            viewHolder.ballbtnName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);

                    notifyDataSetChanged();
                }
            });

            return view;
        }


        class ViewHolder {
            TextView ballbtnName;
            RelativeLayout ballLL;
        }
    }



    @Override
    public void onClick(View v) {
        // Other views registered with this listener fall through and do nothing.
        if(v.getId()==ResourceUtil.getId(activity, "dy_more_notice_close")){
            finish();
        }

    }
}
