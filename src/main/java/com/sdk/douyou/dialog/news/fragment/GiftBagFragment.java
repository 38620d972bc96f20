/*
 * Shows a pull-to-refresh list of gift bags fetched from IApi.giftGetGiftCode ten at a time, and
 * lets the user claim a bag and copy its code. list is shared by the fragment and GifBagAdapter.
 * Becoming visible again and pull-to-refresh both reset page to 1 and clear the list, getGiftList
 * appends each returned page, and load-more requests the next page. During a pull-started refresh
 * or load-more, ChildClickableLinearLayout turns child clicks off until the reply. Tapping 领取
 * calls giftReceive, and the returned code is written into that row's code view, whose box is then
 * made visible.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.GifBagBean;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;

/**
 * 礼包
 */
public class GiftBagFragment extends Fragment {
    /**
     * Page number sent with each list request, starting at 1. Only a refresh or the tab being
     * shown again sets it back to 1.
     */
    private int  page = 1;
    /**
     * The adapter's backing list. It is cleared in place and never replaced, so the adapter keeps
     * seeing the same instance.
     */
    private List<GifBagBean> list = new ArrayList<>();
    private XListView dy_ball_gif_bag_list;
    private GifBagAdapter gifBagAdapter;
    /**
     * Created after the list listener is set but before any pull can happen, so the callbacks find
     * it set. It runs the delayed reloads on the main thread.
     */
    private Handler mHandlerGiftBag;
    private Activity activity;
    /**
     * Parent layout whose children are made unclickable while a pull-started request waits.
     */
    private ChildClickableLinearLayout dy_ball_gif_bag_ban_TouchEvent;

    /**
     * State 1 and state 2 show fixed text and leave the button unclickable. Any other state shows
     * 领取 and hands taps, together with the row's code views, to the listener.
     */
    private static class GifBagAdapter extends ArrayAdapter<GifBagBean> {

        private int resourceId;
        private Context mcontext;
        private GifBagAdapterListener listener;

        public GifBagAdapter(Context context, int textViewResourceId, List<GifBagBean> objects, GifBagAdapterListener gifBagAdapterListener) {
            super(context, textViewResourceId, objects);
            mcontext = context;
            resourceId = textViewResourceId;//Item子项布局
            listener = gifBagAdapterListener;
        }

        /**
         * Passes the tapped row's own views, so that the claim reply fills that row.
         */
        interface GifBagAdapterListener {
            void onItemClick(int position, String gift_code_id, TextView douyou_gift_num, RelativeLayout douyou_gift_rllayout);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final GifBagBean gifBagBean = getItem(position); // 获取当前项的GifBagBean实例
            final ViewHolder viewHolder;
            if (convertView == null) {//当子项中无View的项
                convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.douyou_gift_title = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_gift_title"));
                viewHolder.douyou_gift_content = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_gift_content"));
                viewHolder.douyou_gift_residue = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_gift_residue"));
                viewHolder.douyou_gift_num = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_gift_num"));

                viewHolder.douyou_ball_gift_gettv = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_ball_gift_gettv"));
                viewHolder.douyou_gift_copy = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_gift_copy"));
                viewHolder.douyou_gift_rllayout = convertView.findViewById(ResourceUtil.getId(mcontext, "douyou_gift_rllayout"));
                convertView.setTag(viewHolder); // 将ViewHolder存储在View中（即将控件的引用存储在View中）
            } else {
                viewHolder = (ViewHolder) convertView.getTag(); // 重新获取ViewHolder
            }
            // A row reused for another gift drops the code and code box of the gift it showed
            // before; a gift claimed here keeps its code while it keeps its row.
            if (viewHolder.gifBagBean != gifBagBean) {
                viewHolder.gifBagBean = gifBagBean;
                viewHolder.douyou_gift_num.setText("");
                viewHolder.douyou_gift_rllayout.setVisibility(View.GONE);
            }


            // Any state other than 1 or 2, 0 included, counts as claimable.
            if (gifBagBean.getState() == 1) { //已领取
                viewHolder.douyou_ball_gift_gettv.setText("已领取");
                viewHolder.douyou_ball_gift_gettv.setClickable(false);
            } else if (gifBagBean.getState() == 2) {//不可领取
                viewHolder.douyou_ball_gift_gettv.setText("不可领取");
                viewHolder.douyou_ball_gift_gettv.setClickable(false);
            } else {
                // A recycled row may still say 已领取 or 不可领取, so its text is set back.
                // setOnClickListener also makes the view clickable again, which undoes
                // setClickable(false) left over from a recycled row.
                viewHolder.douyou_ball_gift_gettv.setText("领取");
                viewHolder.douyou_ball_gift_gettv.setOnClickListener(new View.OnClickListener() {//领取按钮点击事件
                    @Override
                    public void onClick(View view) {
                        // Passes the position and code id captured at bind time, together with
                        // this holder's views.
                        listener.onItemClick(position,gifBagBean.getGift_code_id(),viewHolder.douyou_gift_num,viewHolder.douyou_gift_rllayout);

                    }
                });
            }


            viewHolder.douyou_gift_title.setText(gifBagBean.getTitle());
            viewHolder.douyou_gift_content.setText(gifBagBean.getContent());
            viewHolder.douyou_gift_residue.setText(gifBagBean.getResidue());


            // Copies whatever the code view shows at tap time, which is empty before a claim, with
            // 你的礼包码是 as the third argument.
            viewHolder.douyou_gift_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DouYouSDKTools.copy(mcontext,viewHolder.douyou_gift_num.getText().toString(),"你的礼包码是");
                }
            });
            return convertView;
        }

        class ViewHolder {

            TextView douyou_gift_title;
            TextView douyou_gift_content;
            TextView douyou_gift_residue;
            TextView douyou_gift_num;

            TextView douyou_ball_gift_gettv;
            TextView douyou_gift_copy;
            RelativeLayout douyou_gift_rllayout;
            /**
             * The bean last bound to this row. It is compared by identity at bind time to tell a
             * rebind of the same gift from a reuse of the row for another gift.
             */
            GifBagBean gifBagBean;

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_gif_bag"), null);


        dy_ball_gif_bag_ban_TouchEvent = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_gif_bag_ban_TouchEvent"));
        dy_ball_gif_bag_list = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_gif_bag_list"));
        // Pull-to-refresh is on, while load-more stays off until a full page arrives; automatic
        // loading is off.
        dy_ball_gif_bag_list.setPullRefreshEnable(true);
        dy_ball_gif_bag_list.setPullLoadEnable(false);
        dy_ball_gif_bag_list.setAutoLoadEnable(false);
        gifBagAdapter = new GifBagAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_ball_git_bag_list"), list, new GifBagAdapter.GifBagAdapterListener() {
            @Override
            public void onItemClick(int position, String gift_code_id, TextView douyou_gift_num, RelativeLayout douyou_gift_rllayout) {
                getGiftReceive(position, gift_code_id, douyou_gift_num, douyou_gift_rllayout);
            }
        });
        dy_ball_gif_bag_list.setAdapter(gifBagAdapter);


        dy_ball_gif_bag_list.setXListViewListener(new XListView.IXListViewListener() {//这个是listviwe的监听
            @Override
            public void onRefresh() {
                // Child clicks stay off until getData or Fail turns them back on.
                dy_ball_gif_bag_ban_TouchEvent.setChildClickable(false);
                mHandlerGiftBag.postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        // Resets to the first page and empties the list, telling the adapter
                        // before the request. Load-more stays off until a reply shows a full page.
                        page = 1;
                        list.clear();
                        gifBagAdapter.notifyDataSetChanged();
                        dy_ball_gif_bag_list.setPullLoadEnable(false);
                        getGiftList();
                        dy_ball_gif_bag_list.stopRefresh();
                    }
                }, 1000);

            }


            @Override
            public void onLoadMore() {
                dy_ball_gif_bag_ban_TouchEvent.setChildClickable(false);
                mHandlerGiftBag.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The next page's rows are added to the end of list when its reply
                        // arrives.
                        page++;
                        getGiftList();
                        dy_ball_gif_bag_list.stopLoadMore();
                    }
                }, 1000);
            }
        });
        mHandlerGiftBag = new Handler();

        return v;
    }

    private void getGiftList() {
        // Showing the tab again clears list just before this call; the list must hear of it before its next layout.
        gifBagAdapter.notifyDataSetChanged();
        // Requests page number page with a size of 10. loginSuccessBean must already be set, or
        // reading the token throws a NullPointerException.
        IApi.getInstance().giftGetGiftCode(activity, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), page, 10,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        // Clicks are turned back on in both outcomes.
                        dy_ball_gif_bag_ban_TouchEvent.setChildClickable(true);
                        try {
                            // The reply must be a JSON array of gift objects. An error while
                            // parsing stops adding at that entry and leaves the load-more setting
                            // unchanged. For example, 10 entries turn load-more on, and 7 turn it
                            // off.
                            JSONArray jsonArray = new JSONArray(returnData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(GifBagBean.fromJson(jsonArray.getJSONObject(i)));
                            }
                            // A full page means there may be more, so load-more stays on.
                            dy_ball_gif_bag_list.setPullLoadEnable(jsonArray.length() == 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, so that any rows added before the error
                        // appear.
                        gifBagAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Fail(String error) {
                        dy_ball_gif_bag_ban_TouchEvent.setChildClickable(true);
                        // A failure turns load-more off, and page keeps the value it already had.
                        dy_ball_gif_bag_list.setPullLoadEnable(false);
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Claims the gift with gift_code_id and, on success, fills the given row views from the reply.
     */
    private void getGiftReceive(int position, String gift_code_id, final TextView douyou_gift_num, final RelativeLayout douyou_gift_rllayout) {
        IApi.getInstance().giftReceive(activity, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), gift_code_id,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        try {
                            // The claimed code is shown in the row, where its copy button reads it.
                            douyou_gift_num.setText(new JSONObject(returnData).getString("code"));
                            douyou_gift_rllayout.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(String error) {
                        // The error text from the request is shown as a short toast.
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            page = 1;
            list.clear();
            getGiftList();
        }
    }

}
