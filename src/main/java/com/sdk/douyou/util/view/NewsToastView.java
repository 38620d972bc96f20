/*
 * Shows a single notice bar for four seconds in a window added through the activity's
 * WindowManager, centred near the top of the screen. getInstance keeps one shared view, and the
 * constructor sets the window manager and layout params as static fields. showNewsToastView
 * attaches or re-lays out the view and restarts the TimeCount countdown. When the countdown
 * finishes, onFinish sends message 0 to mHandler, whose handleMessage calls removeNewsToastView.
 * That call detaches the view and clears the static state, so the next getInstance builds a fresh
 * view.
 */
package com.sdk.douyou.util.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;

/**
 * 在页面顶部滑出的一个通知条,类似微信最小化时的效果
 */
public class NewsToastView extends LinearLayout {

	/**
	 * These are static and reassigned by every constructor call, so all instances share the last
	 * window manager and params.
	 */
	private static WindowManager mWindowManager;
	private static WindowManager.LayoutParams mLayoutParams;

	private static NewsToastView instance = null;
	/** 通知内容区 */
	private ImageView douyou_toast_util_iamge;
	private TextView douyou_toast_util_tv;

	private static String toastString = "你有新的消息";

	public NewsToastView(Activity activity) {
		this(activity, null);
	}

	public NewsToastView(Activity activity, AttributeSet attrs) {
		this(activity, attrs, 0);
	}

	public NewsToastView(Activity activity, AttributeSet attrs, int defStyle) {
		super(activity, attrs, defStyle);
		mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		mLayoutParams = new WindowManager.LayoutParams();
		mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;// 设置window
																			// type
		mLayoutParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		// Touches outside the bar pass to the windows behind it, and the bar never takes input
		// focus.
		mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 不影响后边的事件
		// WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		// 此悬浮窗不会获得焦点，但可以获得拖动
		mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL; // 调整悬浮窗口至上中位置
		// 设置悬浮窗体宽高
		mLayoutParams.width = LayoutParams.WRAP_CONTENT;
		mLayoutParams.height = LayoutParams.WRAP_CONTENT;
		mLayoutParams.x = 0;
		// With TOP gravity, y is an offset down from the top edge: 20 dp converted to pixels.
		mLayoutParams.y = DYUIUtils.dip2px(activity, 20);

		LayoutInflater inflate = LayoutInflater.from(activity);

		View layout = inflate
				.inflate(ResourceUtil.getLayoutId(activity, "douyou_toast_util"), null);

		douyou_toast_util_iamge = layout.findViewById(ResourceUtil.getId(activity,
				"douyou_toast_util_iamge"));
		douyou_toast_util_tv = layout.findViewById(ResourceUtil.getId(
				activity, "douyou_toast_util_tv"));
		// The text is applied only here, at construction.
		douyou_toast_util_tv.setText(toastString);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLayoutParams.width,
				mLayoutParams.height);
		layout.setLayoutParams(params);
		addView(layout);

	}

	public static synchronized NewsToastView getInstance(Activity activity, String msg) {

		if (instance == null) {

			// msg is used only when no instance exists; while one is alive, later calls return it
			// with its old text.
			toastString = msg;
			instance = new NewsToastView(activity);
		}
		return instance;
	}

	public void showNewsToastView() {

		if (this.getParent() == null) {
			mWindowManager.addView(this, mLayoutParams);
		} else {
			mWindowManager.updateViewLayout(this, mLayoutParams);
		}

		// Cancelling an active countdown before start makes a repeated show restart the full 4000
		// ms.
		if (mTimeCount.isStart) {
			mTimeCount.cancel();
		}
		mTimeCount.start();
		mTimeCount.isStart = true;
	}

	public void removeNewsToastView() {
		if (this.getParent() != null) {
			mWindowManager.removeViewImmediate(this);
		}

		// Clearing the statics lets the next getInstance create and set up a new view.
		mWindowManager = null;
		mLayoutParams = null;
		instance = null;
		if (mTimeCount.isStart) {
			mTimeCount.cancel();
		}
	}

	/**
	 * 4000 ms total with 1000 ms ticks. Showing marks the timer as running, so a removal before
	 * the first tick still cancels it; the finish removes the toast.
	 */
	private TimeCount mTimeCount = new TimeCount(4000, 1000);

	private class TimeCount extends CountDownTimer {

		boolean isStart = false;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mHandler.sendEmptyMessage(0);
			isStart = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			isStart = true;
		}
	}

	/**
	 * This Handler is built with the no-argument constructor, so its messages are handled on the
	 * looper of the thread that created the view.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				removeNewsToastView();
				break;
			}
		}
	};

	/**
	 * Returns the height of the activity's visible window frame, which is the bottom minus the top
	 * of the rect filled by getWindowVisibleDisplayFrame; the two Log lines only print that value
	 * and the display height.
	 */
	private int getHeight(Activity ctx) {
		Rect outRect = new Rect();
		ctx.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

		Log.e("jxps", "outRect.bottom-outRect.top : " + (outRect.bottom - outRect.top));
		Log.e("jxps", "Height : " + mWindowManager.getDefaultDisplay().getHeight());
		return (outRect.bottom - outRect.top);
	}

}
