/*
 * Shows the logged-in user's coupons in a pull-to-refresh list, fetched ten at a time through
 * IApi.couponGetCoupon. The fragment and CouponListAdapter share one list object: each fetch
 * appends parsed CouponBean items to it and then notifies the adapter, so the list must be changed
 * in place rather than replaced. Refreshing and showing the tab again both reset page to 1 and
 * clear the list before fetching, while load-more increments page. While a request is pending, the
 * children of the wrapping layout are made unclickable, and both callbacks restore them.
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
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.CouponBean;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.TimeUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;

public class CouponFragment extends Fragment {


    private Activity activity;
    private XListView dy_ball_coupon_lv;
    private CouponListAdapter couponListAdapter;
    /**
     * Created at the end of onCreateView; the pull listeners use it only when the user pulls,
     * which happens after the view is returned, so it is set by then.
     */
    private Handler mHandlerCoupon;
    private List<CouponBean> list = new ArrayList<>();
    /**
     * page is the 1-based number of the page last requested; the layout holds the list and blocks
     * child clicks while loading.
     */
    private int page = 1;    private ChildClickableLinearLayout dy_ball_coupon_LL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_coupon"), null);
        dy_ball_coupon_LL = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_coupon_LL"));
        dy_ball_coupon_lv = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_coupon_lv"));
        dy_ball_coupon_lv.setPullRefreshEnable(true);
        // Load-more starts off and is turned on only after a response returns exactly ten items.
        dy_ball_coupon_lv.setPullLoadEnable(false);
        dy_ball_coupon_lv.setAutoLoadEnable(false);
        couponListAdapter = new CouponListAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_ball_coupon_list"), list);
        dy_ball_coupon_lv.setAdapter(couponListAdapter);
        // setXListViewListener 是用来实现上拉加载下拉刷新的回调函数
        dy_ball_coupon_lv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Child clicks stay blocked from the pull until one of the request's callbacks
                // answers.
                dy_ball_coupon_LL.setChildClickable(false);
                mHandlerCoupon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the one-second delay, paging restarts from the first page, and the
                        // list is emptied and redrawn before the request, so stale coupons are not
                        // shown beside new ones.
                        page = 1;
                        list.clear();
                        couponListAdapter.notifyDataSetChanged();
                        dy_ball_coupon_lv.setPullLoadEnable(false);
                        getData(page);
                        // The refresh header is stopped as soon as the request is sent, not when
                        // its answer arrives.
                        dy_ball_coupon_lv.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                dy_ball_coupon_LL.setChildClickable(false);
                mHandlerCoupon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after a full first page, page becomes 2 and its items are
                        // appended below the first ten.
                        page++;
                        getData(page);
                        dy_ball_coupon_lv.stopLoadMore();
                    }
                }, 1000);
            }
        });
        mHandlerCoupon = new Handler();
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the tab again restarts from page 1; load-more keeps its last state until the
        // answer sets it.
        if (!hidden) {
            page = 1;
            list.clear();
            getData(page);
        }
    }

    private void getData(int page) {
        // Showing the tab again clears list just before this call; the list must hear of it before its next layout.
        couponListAdapter.notifyDataSetChanged();
        IApi.getInstance().couponGetCoupon(activity, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), page, 10,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        // Restored before parsing, so a malformed reply still leaves the list
                        // clickable.
                        dy_ball_coupon_LL.setChildClickable(true);
                        try {
                            JSONArray jsonArray = new JSONArray(returnData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(CouponBean.fromJson(jsonArray.getJSONObject(i)));
                            }
                            // A full page means there may be more, so load-more stays on.
                            dy_ball_coupon_lv.setPullLoadEnable(jsonArray.length() == 10);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not parsing failed, so items parsed before a bad entry
                        // still appear.
                        couponListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Fail(String error) {
                        dy_ball_coupon_LL.setChildClickable(true);
                        // On failure load-more is switched off, and the items already shown are
                        // kept.
                        dy_ball_coupon_lv.setPullLoadEnable(false);
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Binds one CouponBean per row and reuses recycled rows through a ViewHolder stored in the
     * view's tag.
     */
    private static class CouponListAdapter extends ArrayAdapter<CouponBean> {
        private int resourceId;
        private Context mcontext;

        public CouponListAdapter(Context context, int textViewResourceId, List<CouponBean> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            mcontext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CouponBean item = getItem(position);
            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(resourceId, null);
                viewHolder.dy_ball_coupon_list_name = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_name"));
                viewHolder.dy_ball_coupon_list_time_title = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_time_title"));
                viewHolder.dy_ball_coupon_list_time = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_time"));
                viewHolder.dy_ball_coupon_list_value = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_value"));
                viewHolder.dy_ball_coupon_list_cishu = view.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_cishu"));
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Every text is set on each call because a recycled row still shows the values of the
            // coupon it held before.
            viewHolder.dy_ball_coupon_list_name.setText(item.getName());
            if ("1".equals(item.getCoupon_type())) {
                //代金卷
                viewHolder.dy_ball_coupon_list_value.setText(item.getReduce_price());
            } else {
                //折扣卷
                float zhekou = (100.0F - item.getDiscount()) / 10.0F;
                // Discount coupons show the share paid in tenths: a discount of 20 gives (100 -
                // 20) / 10 = 8.0, shown as 8.0 followed by the 折 unit.
                viewHolder.dy_ball_coupon_list_value.setText(zhekou + "折");
            }
            // A count type of "1" shows a single use; any other value, including null, shows the
            // unlimited label.
            if ("1".equals(item.getCount_type())) {
                viewHolder.dy_ball_coupon_list_cishu.setText("1次");
            } else {
                viewHolder.dy_ball_coupon_list_cishu.setText("无限次");

            }
            viewHolder.dy_ball_coupon_list_time_title.setVisibility(View.VISIBLE);
            // Both timestamps go through TimeUtil.stampToDateTen and are joined as a "start - end"
            // range.
            String start_time = TimeUtil.stampToDateTen(item.getStart_time());
            String end_time = TimeUtil.stampToDateTen(item.getEnd_time());
            viewHolder.dy_ball_coupon_list_time.setText(start_time + " - " + end_time);

            return view;
        }

        class ViewHolder {
            TextView dy_ball_coupon_list_name;
            TextView dy_ball_coupon_list_time_title;
            TextView dy_ball_coupon_list_time;
            TextView dy_ball_coupon_list_value;
            TextView dy_ball_coupon_list_cishu;
        }
    }


}
