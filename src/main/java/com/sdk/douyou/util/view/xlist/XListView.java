/*
 * A list that adds a pull-down header and a load-more footer to ExpandableListView and reports
 * both through IXListViewListener. Pulling is driven from onTouchEvent: while the list is at its
 * top, finger movement divided by OFFSET_RATIO sets the header text's height. On release the
 * header either holds at mHeaderHeight and calls onRefresh, or collapses to 0. Loading more starts
 * from a footer tap or from onScroll, and a busy flag blocks repeats until the caller ends the
 * load; a refresh likewise lasts until stopRefresh. RowsAdapter bridges a plain ListAdapter into
 * the expandable adapter that the base class needs.
 */
package com.sdk.douyou.util.view.xlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * 下拉刷新、加载更多的列表。
 * 继承 ExpandableListView：同一个布局 id 在别处被当作 ExpandableListView 使用。
 * setAdapter(ListAdapter) 会把普通 adapter 包成每行一组、没有子项的 ExpandableListAdapter。
 * 顶部下拉超过头部高度后松开触发 onRefresh；点击底部"点击加载更多"或（开启自动加载时）滑到底触发 onLoadMore。
 * 底部在第一次 setPullLoadEnable(true) 时才加入列表。
 */
public class XListView extends ExpandableListView implements AbsListView.OnScrollListener {
    /**
     * Finger movement is divided by this value, so a 90 px drag opens the header by 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;

    /**
     * Raw screen Y of the previous touch event, or -1 when no gesture is in progress.
     */
    private float mLastY = -1;
    private IXListViewListener mListener;

    private TextView mHeaderText;
    /**
     * 50 dp in pixels: the height the header holds during a refresh, and the pull distance beyond
     * which releasing starts one.
     */
    private int mHeaderHeight;
    private LinearLayout mFooterView;
    private TextView mFooterText;
    /**
     * Keeps the footer from being added twice, since setPullLoadEnable can be called again and
     * again.
     */
    private boolean mFooterAdded;

    private boolean mEnablePullRefresh;
    /**
     * mPullRefreshing and mPullLoading are set when the listener is called and cleared only by
     * stopRefresh and stopLoadMore, or, for loading, by setPullLoadEnable; while either is set,
     * new pulls or loads of that kind are ignored.
     */
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mEnableAutoLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // On a screen with density 3.0 this comes to 150 px.
        mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        // 头部外层随内容高度，内层文字的高度就是露出的高度，平时为 0
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setText("下拉刷新");
        LinearLayout headerView = new LinearLayout(context);
        // The inner text starts at height 0, so the header takes no space until pulled, and it is
        // added as a row that cannot be selected.
        headerView.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setText("点击加载更多");
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullLoad && !mPullLoading) {
                    startLoadMore();
                }
            }
        });
        mFooterView = new LinearLayout(context);
        mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));

        // A caller that later sets another OnScrollListener replaces this one, and auto-loading
        // then stops.
        super.setOnScrollListener(this);
    }

    /**
     * 普通 adapter：每一行作为一个没有子项的分组显示，不显示分组箭头。
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null indicator hides the expand arrow every group row would otherwise show; the inner
        // call takes the ExpandableListAdapter overload, and a null adapter throws inside
        // RowsAdapter's constructor.
        setGroupIndicator(null);
        setAdapter(new RowsAdapter(adapter));
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling collapses any open header at once.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Also resets the loading flag and footer text, so calling it with true ends a running
        // load just as stopLoadMore does; with false the footer stays in the list, but its text is
        // gone and it takes no height.
        if (enable && !mFooterAdded) {
            addFooterView(mFooterView, null, false);
            mFooterAdded = true;
        }
        mPullLoading = false;
        mFooterText.setText("点击加载更多");
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("点击加载更多");
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    private void setHeaderHeight(int height) {
        // Negative heights from an upward drag are clamped to 0; the hint switches to the release
        // text past mHeaderHeight but is left alone while a refresh is running.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        if (!mPullRefreshing) {
            mHeaderText.setText(height > mHeaderHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose DOWN never reached this method, so the first MOVE delta is 0
        // instead of a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int visible = mHeaderText.getLayoutParams().height;
                // Acts only while the header row is the first visible position and the header is
                // already open or the finger is moving down, so moving up on an open header
                // shrinks it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
                    // A header at 20 px with a 36 px downward move gives 20 + 36 / 1.8 = 40 px.
                    setHeaderHeight((int) (visible + deltaY / OFFSET_RATIO));
                    // Keeps the list pinned to its top while the header grows.
                    setSelection(0);
                }
                break;
            default:
                // Any action other than DOWN and MOVE, including UP and CANCEL, ends the pull here
                // and resets mLastY.
                mLastY = -1;
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0) {
                    if (mHeaderText.getLayoutParams().height > mHeaderHeight) {
                        // The flag is set before setHeaderHeight so that call keeps "正在刷新..."
                        // instead of overwriting it with a pull hint.
                        mPullRefreshing = true;
                        mHeaderText.setText("正在刷新...");
                        setHeaderHeight(mHeaderHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The base class still handles every event, so the list scrolls normally while the header
        // changes.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Requires real rows beyond the header and footer and the last item in view: header, 10
        // rows and footer make 12 items, and first 5 with 7 visible meets 12 >= 12.
        if (mEnableAutoLoad && mEnablePullLoad && !mPullLoading && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    /**
     * Both callbacks run on the UI thread, from touch, click or scroll handling; the listener ends
     * them later with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 把普通 adapter 的每一行当作一个分组，分组没有子项。
     */
    private static class RowsAdapter extends BaseExpandableListAdapter {
        private final ListAdapter rows;

        RowsAdapter(ListAdapter rows) {
            this.rows = rows;
            // Forwards the wrapped adapter's change notifications, so the list refreshes whenever
            // the plain adapter's data changes.
            rows.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getGroupCount() {
            return rows.getCount();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group is empty, so groups never expand and each row behaves like a plain list
            // item.
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return rows.getItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return rows.getItemId(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return rows.hasStableIds();
        }

        @Override
        public int getGroupTypeCount() {
            // View types pass straight through, so recycling hands each row a convertView of its
            // own type.
            return rows.getViewTypeCount();
        }

        @Override
        public int getGroupType(int groupPosition) {
            return rows.getItemViewType(groupPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return rows.getView(groupPosition, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
