/*
 * A LinearLayout that can cut its children off from touch input: while childClickable is false,
 * the layout intercepts every touch gesture itself, so no child view receives it.
 */
package com.sdk.douyou.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 支持内部控件是否可点击的LinearLayout
 */
public class ChildClickableLinearLayout extends LinearLayout {

	private boolean childClickable = true;

	public ChildClickableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChildClickableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildClickableLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture from the children; with the default of true, this
		// returns false and children get touches as usual.
		return !childClickable;
	}

	/**
	 * 设置下属控件是否可以被点击
	 * 
	 * @param clickable
	 *            true 可以点击 false不可点击
	 */
	public void setChildClickable(boolean clickable) {
		this.childClickable = clickable;
	}

}
