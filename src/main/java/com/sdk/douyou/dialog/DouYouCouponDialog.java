/*
 * Shows the logged-in user's coupons in a paged, pull-to-refresh list and passes a tapped coupon's
 * label and id to the opener. onCreate builds the list, loads page 1, and hooks up refresh and
 * load-more. Refresh clears the list and goes back to page 1; load-more fetches the next page.
 * Each runs after a one-second delay posted on mHandler. getData asks the server for one page of
 * ten through IApi, appends the parsed coupons to the list the adapter shares, and redraws. During
 * a refresh, taps on the list's children are switched off until the request succeeds or fails.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.CouponBean;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.TimeUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.DouYouListViewSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class DouYouCouponDialog extends Dialog {

	private final Context mContext;
	private DouYouListViewSwipeRefreshLayout dy_ball_coupon_list_refresh_layout;
	private ListView dy_ball_coupon_lv;
	private CouponListAdapter couponListAdapter;
	private Handler mHandler;
	/**
	 * Page numbers start at 1: refresh resets to 1, load-more adds one, and every request asks for
	 * ten coupons.
	 */
	private int page = 1;
	/**
	 * The same list object is handed to the adapter, so adding to or clearing it changes the rows
	 * once notifyDataSetChanged runs.
	 */
	private List<CouponBean> list = new ArrayList<>();
	/**
	 * Called without a null check, so the opener must supply one.
	 */
	private getItemValue itemValueListener;
	private ChildClickableLinearLayout dy_ball_coupon_LL;

	public DouYouCouponDialog(Context context, int theme, getItemValue itemValueListener) {
		super(context, theme);
		mContext = context;
		this.itemValueListener = itemValueListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(ResourceUtil.getLayoutId(mContext, "douyou_ball_coupon"));
		dy_ball_coupon_LL = findViewById(ResourceUtil.getId(mContext, "dy_ball_coupon_LL"));
		dy_ball_coupon_list_refresh_layout = findViewById(ResourceUtil.getId(mContext, "dy_ball_coupon_list_refresh_layout"));
		dy_ball_coupon_lv = findViewById(ResourceUtil.getId(mContext, "dy_ball_coupon_lv"));
		dy_ball_coupon_list_refresh_layout.setListView(dy_ball_coupon_lv,
				ResourceUtil.getLayoutId(mContext, "douyou_swipe_load_layout"), ResourceUtil.getId(mContext, "id_root_layout"));
		dy_ball_coupon_list_refresh_layout.setColorSchemeColors(new int[]{Color.BLUE, Color.GREEN, Color.RED});
		dy_ball_coupon_list_refresh_layout.setProgressBackgroundColorSchemeColor(Color.argb(105, 22, 55, 66));
		dy_ball_coupon_list_refresh_layout.setSize(SwipeRefreshLayout.DEFAULT);

		// A tapped coupon's text and id go to the opener.
		couponListAdapter = new CouponListAdapter(mContext, ResourceUtil.getLayoutId(mContext, "douyou_ball_coupon_list"), list, new CouponListAdapter.setOnClickItem() {
			@Override
			public void item(int position, String id, String value) {
				// The adapter gives (id, value), but the opener receives them swapped as (value,
				// id); the dialog stays open after a tap.
				itemValueListener.value(value, id);
			}
		});
		dy_ball_coupon_lv.setAdapter(couponListAdapter);
		//首次进入加载
		getData(page);
		// 刷新监听。
		dy_ball_coupon_list_refresh_layout.setOnRefreshDealListener(new DouYouListViewSwipeRefreshLayout.OnRefreshDealListener() {
			@Override
			public void onLoading() {
				LogUtil.debug("正在加载");

			}

			@Override
			public void onRefresh() {
				// Turned back on in both getData callbacks, so a failed request does not leave the
				// list locked.
				dy_ball_coupon_LL.setChildClickable(false);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						list.clear();
						page = 1;
						getData(page);
						dy_ball_coupon_list_refresh_layout.setRefreshingComplete();
					}
				}, 1000);
			}
		});
		// 加载更多监听。
		dy_ball_coupon_list_refresh_layout.setOnLoadListener(new DouYouListViewSwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onRefreshing() {
				LogUtil.debug("正在刷新");

			}

			@Override
			public void onLoad() {
				// Unlike refresh, loading more does not lock the children's clicks and does not
				// clear the list, so the new page is appended.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						page++;
						getData(page);
						dy_ball_coupon_list_refresh_layout.setLoadingComplete();
					}
				}, 1000);
			}
		});
		// The refresh and load callbacks read mHandler only when they fire, after onCreate has
		// returned, so creating it last still works; without it they would throw.
		mHandler = new Handler();
	}

	private void getData(int page) {
		// A refresh clears list just before this call; the list must hear of it before its next layout.
		couponListAdapter.notifyDataSetChanged();
		// The token comes from DouYou's loginSuccessBean, so a user must be logged in before this
		// dialog opens.
		IApi.getInstance().couponGetCoupon(mContext, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), page, 10,
				new DouYouPostAsyncTask.HttpGetDataListener() {
					@Override
					public void getData(String returnData) {
						dy_ball_coupon_LL.setChildClickable(true);
						try {
							// The reply must be a JSON array; any other text throws here and adds
							// nothing.
							JSONArray jsonArray = new JSONArray(returnData);
							// A JSONException from the array or any element ends the loop early;
							// coupons already added stay, and the redraw below still runs.
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(CouponBean.fromJson(jsonArray.getJSONObject(i)));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						couponListAdapter.notifyDataSetChanged();
					}

					@Override
					public void Fail(String error) {
						dy_ball_coupon_LL.setChildClickable(true);
						Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Static nested class, so it keeps no link to the dialog; clicks reach the dialog only through
	 * the setOnClickItem callback.
	 */
	private static class CouponListAdapter extends ArrayAdapter<CouponBean> {

		private int resourceId;
		private Context mcontext;
		private setOnClickItem onClickItem;

		public CouponListAdapter(Context context, int textViewResourceId,
								 List<CouponBean> objects, setOnClickItem onClickItem) {
			super(context, textViewResourceId, objects);
			resourceId = textViewResourceId;
			mcontext = context;
			this.onClickItem = onClickItem;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final CouponBean item = getItem(position);
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is offered; its looked-up views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(resourceId, null);
				viewHolder.dy_ball_coupon_list_all_ll = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_all_ll"));
				viewHolder.dy_ball_coupon_list_name = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_name"));
				viewHolder.dy_ball_coupon_list_time_title = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_time_title"));
				viewHolder.dy_ball_coupon_list_time = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_time"));
				viewHolder.dy_ball_coupon_list_value = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_value"));
				viewHolder.dy_ball_coupon_list_cishu = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_coupon_list_cishu"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.dy_ball_coupon_list_name.setText(item.getName());
			// Type "1" shows reduce_price as given; any other type shows the discount as a rate:
			// with discount 20, (100 - 20) / 10 = 8.0, shown as "8.0折".
			if ("1".equals(item.getCoupon_type())) {
				viewHolder.dy_ball_coupon_list_value.setText(item.getReduce_price());
			} else {
				String zhe = String.valueOf((100.0F - item.getDiscount()) / 10.0F);
				viewHolder.dy_ball_coupon_list_value.setText(zhe + "折");
			}
			// Count type "1" means a single use; any other value is shown as unlimited uses.
			if ("1".equals(item.getCount_type())) {
				viewHolder.dy_ball_coupon_list_cishu.setText("1次");
			} else {
				viewHolder.dy_ball_coupon_list_cishu.setText("无限次");
			}
			// Set on every bind, including recycled rows, so the time title is always visible.
			viewHolder.dy_ball_coupon_list_time_title.setVisibility(View.VISIBLE);
			String start_time = TimeUtil.stampToDateTen(item.getStart_time());
			String end_time = TimeUtil.stampToDateTen(item.getEnd_time());
			viewHolder.dy_ball_coupon_list_time.setText(start_time + " - " + end_time);
			// A new listener is set on each bind, so a recycled row reports its current item and
			// position.
			viewHolder.dy_ball_coupon_list_all_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickItem != null) {
						if ("1".equals(item.getCoupon_type())) {
							// For reduce-type coupons the label passed on is prefixed with "- ¥"
							// and differs from the plain amount shown in the row.
							onClickItem.item(position, item.getUser_coupon_id(), "- ¥" + item.getReduce_price());
						} else {
							String zhe = String.valueOf((100.0F - item.getDiscount()) / 10.0F);
							onClickItem.item(position, item.getUser_coupon_id(), zhe + "折");
						}
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout dy_ball_coupon_list_all_ll;
			TextView dy_ball_coupon_list_name;
			TextView dy_ball_coupon_list_time_title;
			TextView dy_ball_coupon_list_time;
			TextView dy_ball_coupon_list_value;
			TextView dy_ball_coupon_list_cishu;
		}

		/**
		 * Implemented only by the dialog's anonymous class, which forwards taps to
		 * itemValueListener.
		 */
		interface setOnClickItem {
			void item(int position, String id, String value);
		}
	}

	/**
	 * Package-private, so only classes in this package can implement it and open the dialog.
	 */
	interface getItemValue {
		void value(String value, String id);

	}
}
