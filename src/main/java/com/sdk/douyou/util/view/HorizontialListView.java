/*
 * An AdapterView that lays every adapter item out in a single row and scrolls its own content with
 * scrollTo. An adapter change only sets a dirty flag and requests a layout; the next measure pass
 * rebuilds the children and measures them at natural width. Layout then places them edge to edge
 * and records the content width that bounds scrolling. Touches split into a tap, which maps the up
 * point to a child and fires the item click, and a drag past the touch slop, which scrolls. All
 * items exist as children at once, and only the previous child at the same index is reused.
 */
package com.sdk.douyou.util.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把 adapter 的每一项从左到右排开，内容超出宽度时可左右拖动。
 * 点在项目上（且没被项目里可点击的子控件接走）时回调 OnItemClickListener。
 */
public class HorizontialListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Set by setAdapter and by adapter notifications, and cleared once onMeasure has rebuilt the
     * children.
     */
    private boolean mDataChanged;
    /**
     * Left padding plus all child widths plus right padding, from the last layout; scrolling stays
     * between 0 and this value minus the view width.
     */
    private int mContentWidth;
    private float mDownX;
    private float mLastX;
    /**
     * Becomes true once the finger moves more than mTouchSlop horizontally from the down point in
     * the current gesture, and while it is true the gesture counts as a drag, not a tap.
     */
    private boolean mDragging;
    private final int mTouchSlop;

    /**
     * Both callbacks only mark the data dirty and request a layout, so several notifications
     * before the next pass cause a single rebuild.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontialListView(Context context) {
        this(context, null);
    }

    public HorizontialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Moves the observer from the old adapter to the new one, drops the current children without
     * asking for a layout, and resets the scroll to the start.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        removeAllViewsInLayout();
        scrollTo(0, 0);
        mDataChanged = true;
        requestLayout();
    }

    /**
     * Selection is not tracked: there is never a selected view, and setSelection does nothing.
     */
    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    //重新取一遍各项的 View，已有的 View 作为 convertView 复用
    private void fillChildren() {
        // The current children are copied first because removeAllViewsInLayout clears them; child
        // i is then offered back as the convertView for item i.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // addViewInLayout with preventRequestLayout set to true adds the child without asking
            // for another layout from inside onMeasure.
            addViewInLayout(child, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets this view's own size from the specs first; its width is kept, and
        // only the height may be replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDataChanged) {
            fillChildren();
            mDataChanged = false;
        }
        // Children get an UNSPECIFIED width spec, so each takes its natural width however wide the
        // row is, while the height spec allows for vertical padding.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            child.measure(getChildMeasureSpec(unspecified, 0, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Only when the height is not exact does the tallest child plus vertical padding set it,
        // capped by an AT_MOST limit: children of 80 and 120 px with 10 px padding on each side
        // under AT_MOST 400 give 140.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(),
                    resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children sit at the top padding, one after another with no gap: widths 100, 150 and 120
        // with left padding 8 land at 8, 108 and 258, and x ends at 378 before the right padding
        // is added.
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        mContentWidth = x + getPaddingRight();
        // Clamps the scroll into [0, content - width] so a shrunk data set does not leave the row
        // scrolled past its end; when the content is narrower than the view the upper bound is
        // negative and the scroll is pinned to 0.
        scrollTo(Math.max(0, Math.min(getScrollX(), mContentWidth - getWidth())), 0);
    }

    /**
     * Lets taps reach clickable children and takes the gesture over only after a horizontal move
     * beyond the slop; the down point is recorded here as well because onTouchEvent never sees a
     * DOWN that a child consumed.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    /**
     * Returns true for every action, so the view keeps receiving the whole gesture even when it
     * starts on empty space.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    int maxScroll = Math.max(0, mContentWidth - getWidth());
                    // Scrolls by the finger's movement since the last event, with the sign
                    // reversed: a 30 px move to the left from scrollX 200 gives 230, clamped to
                    // [0, maxScroll].
                    scrollTo(Math.max(0, Math.min(getScrollX() + (int) (mLastX - ev.getX()), maxScroll)), 0);
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    // Adding the scroll turns the touch into content coordinates, where child
                    // bounds live: a touch at 50 with scrollX 300 hits the child spanning 300 to
                    // 400.
                    int x = (int) ev.getX() + getScrollX();
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()) {
                            // The child index equals the adapter position because fillChildren
                            // adds one child per item, in order.
                            performItemClick(child, i, mAdapter.getItemId(i));
                            break;
                        }
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
