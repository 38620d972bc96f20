/*
 * Extends SwipeRefreshLayout so that one attached ListView gets both pull-down refresh and pull-up
 * load-more. The constructor registers an internal refresh listener that reroutes the refresh
 * gesture to OnRefreshDealListener, and later setOnRefreshListener calls are blocked.
 * dispatchTouchEvent records the raw Y at down and during moves. On finger lift, if the list is at
 * its end and the finger rose by at least the touch slop, load shows the footer and calls
 * OnLoadListener.onLoad. mLoading stays true until setLoadingComplete, and setListView must be
 * called before any touch so that mListView and root are set.
 */
package com.sdk.douyou.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.sdk.douyou.util.LogUtil;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 自己写的下拉刷新和上拉加载框加SwipeRefreshLayout.
 */
public class DouYouListViewSwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * 加载监听器.
	 */
	public interface OnLoadListener {
		public void onLoad();

		public void onRefreshing();
	}

	/**
	 * 刷新加载全部监听器.
	 */
	public interface OnRefreshDealListener {
		public void onLoading();

		public void onRefresh();
	}

	/**
	 * 刷新加载全部监听器.手动操作
	 */
	public interface OnRefreshByHandListener {
		public void onLoading();

		public void onRefresh();

		public void onRefreshing();
	}

	private Context mContext;
	private int mTouchSlop;

	private ListView mListView;
	private float downY, moveY;
	private OnLoadListener mLoadListener;
	private OnRefreshDealListener mRefreshDealListener;
	/**
	 * This is true only between construction and the internal registration, so exactly one
	 * listener gets through setOnRefreshListener.
	 */
	private boolean refreshListenerFlag = false;
	private View root;
	private boolean mLoading;

	public DouYouListViewSwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public DouYouListViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LogUtil.debug(" ViewConfiguration.get(context).getScaledTouchSlop() : " + ViewConfiguration.get(context).getScaledTouchSlop());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshListenerFlag = true;
		// 内部监听器只能注册一次,之后的setOnRefreshListener调用将被屏蔽
		setOnRefreshListener(new OnRefreshListener() {

			/*
			 * 顺序为 下拉正在加载--手指松开正在刷新--下拉正在加载--顶部加载--点击顶部刷新按钮
			 * 
			 * @see
			 * android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener
			 * #onRefresh()
			 */
			@Override
			public void onRefresh() {
				// If a pull-up load is still running, the refresh spinner is cancelled and
				// onLoading is reported instead of starting a refresh.
				if (mLoading) {
					setRefreshing(false);
					if (mRefreshDealListener != null) {
						mRefreshDealListener.onLoading();
					}
				} else {
					if (mRefreshDealListener != null) {
						mRefreshDealListener.onRefresh();
					}
				}

			}
		});

	}

	public void setListView(ListView listView, int footerViewLayoutId, int rootViewId) {
		this.mListView = listView;
		View footerView = LayoutInflater.from(mContext).inflate(footerViewLayoutId, mListView, false);
		root = footerView.findViewById(rootViewId);
		// The footer's loading area starts hidden and is shown only while a load runs.
		root.setVisibility(View.GONE);
		setLoadingView(footerView);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.debug("downY : " + downY);
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			moveY = ev.getRawY();// 发现就算是触发onRefresh()方法时，这里仍然有值
			// moveY is updated before this check, so isPullUp measures the whole gesture; for
			// example, down at 500 and up at 480 gives 20, which passes a slop of 8.
			if (!isRefreshing() && canLoadMore()) {// 触発加载更多
				load();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moveY = ev.getRawY();// 这里会反复进入
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	private void load() {

		if (isRefreshing()) {
			if (mLoadListener != null) {
				mLoadListener.onRefreshing();
			}
			return;
		}

		// 防止快速拖动的时候多次触发onLoad()方法
		if (mLoading) {
			return;
		}
		mLoading = true;

		root.setVisibility(View.VISIBLE);
		// getCount includes the footer, so this scrolls the footer into view.
		mListView.setSelection(mListView.getCount() - 1);
		if (mLoadListener != null) {
			mLoadListener.onLoad();
		}

	}

	/**
	 * 手动触発加载监听器,主要使用于刷新和加载都使用一个监听器
	 */
	public void openLoadListener() {
		if (canLoadMore()) {// 触発加载更多
			load();
		}
	}

	private boolean canLoadMore() {
		return isListViewBottom() && isPullUp() && !mLoading;
	}

	/**
	 * The last visible position must be the footer, so the next-to-last child is the last item,
	 * and its bottom must lie within the height minus bottom padding. With a height of 1000 and
	 * padding of 20, a bottom of 980 passes and 990 fails.
	 */
	private boolean isListViewBottom() {

		// 1.mListView.getLastVisiblePosition() == mListView.getCount() - 1表示看到了Adapter的最后一个item
		// 2.mListView.getChildAt(mListView.getChildCount() -
		// 2).getBottom()是表示mListView中最后一个Item的bottom(getChildCount在内部实现中有footerView和headerView)
		// 3. mListView.getBottom() -
		// mListView.getPaddingBottom()表示整个mListView的底部

		// mListView.getChildAt(mListView.getChildCount() -
		// 2).getBottom()可能
		// 会大于mListView.getHeight() - mListView.getPaddingBottom否则检查不到上拉加载更多事件
		return mListView.getChildCount() > 1 && mListView.getLastVisiblePosition() == mListView.getCount() - 1
				&& mListView.getChildAt(mListView.getChildCount() - 2).getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
	}

	private boolean isPullUp() {
		LogUtil.debug("downY - moveY" + (downY - moveY));
		LogUtil.debug("mTouchSlop : " + mTouchSlop);
		return (downY - moveY) >= mTouchSlop;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		mLoadListener = loadListener;
	}

	/**
	 * This must be called after each onLoad; until then mLoading stays true, so canLoadMore and
	 * load refuse further loads.
	 */
	public void setLoadingComplete() {
		mLoading = false;
		root.setVisibility(View.GONE);
	}

	private void setLoadingView(View footerView) {
		// A footer is added only when the list has none yet.
		if (footerView == null || mListView.getFooterViewsCount() != 0) {
			return;
		}
		mListView.addFooterView(footerView);
	}

	public void setOnRefreshDealListener(OnRefreshDealListener refreshDealListener) {

		this.mRefreshDealListener = refreshDealListener;
	}

	/**
	 * 本类默认作为内部事件监听使用,在此屏蔽setOnRefreshListener方法
	 */
	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		if (refreshListenerFlag) {
			// 第一次调用时才会有效
			super.setOnRefreshListener(listener);
			refreshListenerFlag = false;
		} else {

			LogUtil.debug("请使用setOnRefreshDealListener方法");
		}

	}

	/**
	 * 手动操作刷新方法 ,需要主要结束后调用setRefreshingComplete()
	 * 
	 * @param handListener
	 *            直接把刷新事件传进来处理
	 */
	public void startRefresh(OnRefreshByHandListener handListener) {
		// 如果是正在等待加载或刷新中
		// 快速点击时
		// 拉上去的时候，可能未更新状态
		if (mLoading) {// 在上拉加载时
			// handListener must not be null. An ongoing load or refresh is reported to it instead
			// of starting another. Otherwise the spinner is shown in code and
			// handListener.onRefresh is called directly; setRefreshingComplete hides the spinner
			// again.
			handListener.onLoading();
		} else if (isRefreshing()) {// 正在刷新时
			handListener.onRefreshing();
		} else {
			// 手动使页面下拉
			setRefreshing(true);
			handListener.onRefresh();
		}
	}

	/**
	 * 当前是否正在上拉加载
	 * 
	 * @return
	 */
	public boolean isLoading() {
		return mLoading;
	}

	public void setRefreshingComplete() {
		setRefreshing(false);
	}

}
