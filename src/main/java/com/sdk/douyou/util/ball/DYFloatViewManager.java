/*
 * Shows a draggable floating ball with a three-entry menu as its own window over the activity,
 * added through WindowManager. getInstance builds one shared instance that inflates the layout and
 * prepares static window parameters. showFloatView attaches the window only once a login result
 * exists, then starts a three-second countdown. Dragging moves the window, and releasing it snaps
 * it to the left or right edge and restarts the countdown. A tap without movement toggles the menu
 * instead. When the countdown ends, the menu is hidden and a handler message plays an edge
 * animation. removeFloatView detaches the window and clears the static state, so the next
 * getInstance builds a fresh instance.
 */
package com.sdk.douyou.util.ball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.activity.DouYouBallFuncActivity;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;

import java.lang.reflect.Field;

public class DYFloatViewManager extends RelativeLayout {
    // 定义浮动窗口布局
    private static LinearLayout dy_floatview_menu_llayout;
    private static ImageView dy_float_ball_img;
    /**
     * Cleared by removeFloatView, so the next getInstance call inflates a new view and new window
     * parameters.
     */
    private static DYFloatViewManager instance;
    private boolean isMove = false;

    // 布局参数
    private static WindowManager.LayoutParams mLayoutParams;
    private static WindowManager mWindowManager;

    // 记录当前手指位置在屏幕上的横坐标和纵坐标值
    private float xDownScreen;
    private float yDownScreen;
    // 记录手指按下时在view上的横坐标和纵坐标值
    private float xInView;
    private float yInView;
    private int measureWidth;
    private int measureHeight;
    private static final int MOBILE_QUERY = 0X101;
    private static final int MOBILE_Image = 10000;

    // 计时器判断是否归位
    private TimeCount mTimeCount;

    private static View contentView;

    /**
     * Stays null until showFloatView or removeFloatView first runs.
     */
    public static Boolean isShow;

    private static Activity mActivity;

    public DYFloatViewManager(Activity context) {
        this(context, null);
    }

    public DYFloatViewManager(Activity context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DYFloatViewManager(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The activity is used only when no instance exists yet; later calls return the existing
     * instance even if they pass a different activity.
     */
    public static synchronized DYFloatViewManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new DYFloatViewManager(activity);
        }
        return instance;
    }

    private void init(Activity activity) {
        mActivity = activity;
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        measureWidth = getWidth(activity);
        measureHeight = getHeight(activity);
        // Runs for 3000 ms with a tick every 1000 ms, so onFinish fires three seconds after the
        // last start.
        mTimeCount = new TimeCount(3000, 1000);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input with the activity, and FLAG_NOT_TOUCH_MODAL lets
        // touches outside the ball reach the windows behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.width = LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = LayoutParams.WRAP_CONTENT;
        mLayoutParams.x = 0;
        // height is still WRAP_CONTENT (-2) here, so with a visible height of 1920 this gives 960
        // - (-1) = 961.
        mLayoutParams.y = measureHeight / 2 - mLayoutParams.height / 2;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mLayoutParams.width, mLayoutParams.height);
        contentView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "float_ball_dialog"),
                null);
        contentView.setLayoutParams(params);

        dy_float_ball_img = contentView.findViewById(ResourceUtil.getId(mActivity, "dy_float_ball_img"));
        dy_floatview_menu_llayout = (LinearLayout) contentView
                .findViewById(ResourceUtil.getId(mActivity, "dy_floatview_menu_llayout"));

        // Each of the three menu entries gets its own click action; this one starts its activity
        // from DouYou's context rather than mActivity.
        contentView.findViewById(ResourceUtil.getId(mActivity, "dy_floatview_user_llayout"))
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        DouYou.getInstance().context
                                .startActivity(new Intent(DouYou.getInstance().context, DouYouBallFuncActivity.class));
                    }
                });

        contentView.findViewById(ResourceUtil.getId(mActivity, "dy_floatview_customer_llayout"))
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        DouYouManage.getInstance().JustContactSetvice();
                    }
                });

        contentView.findViewById(ResourceUtil.getId(mActivity, "dy_floatview_notice_llayout"))
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        DouYouManage.getInstance().getLoginNotice();
                    }
                });

        this.addView(contentView);
    }

    /**
     * Handles MOBILE_QUERY from TimeCount.onFinish and plays an edge animation only while the
     * window is still attached.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MOBILE_QUERY:
                // 超过三秒，没操作自动归位
                if (instance.getParent() != null) {
                    if (contentView != null) {
                        Animation animation = null;
                        // After a snap, xInView is 0 and xDownScreen is either 0 or the visible
                        // width, so this picks the right-side animation only when the ball was
                        // snapped right.
                        if (xDownScreen - xInView > getWidth(mActivity) / 2) {
                            animation = AnimationUtils.loadAnimation(mActivity,
                                    ResourceUtil.getAnim(mActivity, "douyou_float_right_anim"));
                        } else {
                            animation = AnimationUtils.loadAnimation(mActivity,
                                    ResourceUtil.getAnim(mActivity, "douyou_float_left_anim_notv"));
                        }
                        contentView.setAnimation(animation);
                        contentView.startAnimation(animation);

                    }

                }
                break;
            }
        }

    };

    // 更新位置
    float newx = 0;
    float newy = 0;

    public boolean onTouchEvent(MotionEvent event) {
        // Re-measured on every event so that snapping uses the current size of the visible frame.
        measureWidth = getWidth(mActivity);
        measureHeight = getHeight(mActivity);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Stops any edge animation and cancels the pending countdown, so the ball does not
            // animate away while it is being held.
            contentView.clearAnimation();
            if (mTimeCount.isStart)
                mTimeCount.cancel();
            // 获取相对View的坐标，即以此View左上角为原点
            newx = event.getX();
            newy = event.getY();
            xInView = event.getX();
            yInView = event.getY();
            xDownScreen = event.getRawX();
            // The status bar height is taken off so the Y value matches the one updateViewPosition
            // writes to the layout y.
            yDownScreen = event.getRawY() - getStatusBarHeight();
            LogUtil.debug(
                    "ACTION_DOWN:{xInView:" + xInView + "\n" + "yInView:" + yInView + "\n" + "xInScreen:" + xDownScreen
                            + "\n" + "yInScreen:" + yDownScreen + "}");
            break;
        case MotionEvent.ACTION_MOVE:

            LogUtil.debug(newx + "");
            LogUtil.debug(newy + "");
            // Counts as movement only when the in-view position differs from the last recorded
            // one; otherwise isMove stays false and the release is treated as a tap.
            if (newx == event.getX() && newy == event.getY()) {

            } else {
                newx = event.getX();
                newy = event.getY();
                LogUtil.debug("2newx:" + newx + "");
                LogUtil.debug("2newy:" + newy + "");
                isMove = true;
                // 更新浮动窗口位置参数
                LogUtil.debug(getStatusBarHeight() + "");
                xDownScreen = event.getRawX();
                yDownScreen = event.getRawY() - getStatusBarHeight();
                // Keeps the point where the finger first grabbed the view under the finger while
                // dragging.
                updateViewPosition();
                LogUtil.debug("移动停止计时");
                if (xDownScreen - xInView == 0 || xDownScreen - xInView == measureWidth - mLayoutParams.width) {

                } else {
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            if (isMove) {
                // 更新浮动窗口位置参数
                float x = xDownScreen - xInView;
                float y = yDownScreen - yInView;
                LogUtil.debug("ACTION_UP:{x:" + x + "}");
                LogUtil.debug("ACTION_UP:{y:" + y + "}");
                LogUtil.debug("ACTION_UP:{width:" + (measureWidth - mLayoutParams.width) + "}");
                LogUtil.debug((measureWidth - mLayoutParams.width) + "");
                LogUtil.debug("x:" + x);
                // With a visible width of 1080, x = 480 snaps to 0 and x = 600 snaps to 1080.
                // Setting xInView to 0 makes the layout x equal xDownScreen.
                if (x <= measureWidth / 2) {
                    xDownScreen = 0;
                    xInView = 0;
                } else {
                    xDownScreen = measureWidth;
                    xInView = 0;
                }
                updateViewPosition();

                // 计时，3秒归位
                if (mTimeCount.isStart) {
                    mTimeCount.cancel();
                }
                mTimeCount.start();
                mTimeCount.isStart = true;
            } else {
                // A release without movement is a tap, and it shows or hides the menu.
                Constant.IsFirstTBall = true;
                if (dy_floatview_menu_llayout.getVisibility() == View.GONE) {
                    dy_floatview_menu_llayout.setVisibility(View.VISIBLE);
                } else {
                    dy_floatview_menu_llayout.setVisibility(View.GONE);
                }
            }
            isMove = false;
            break;
        default:
            break;
        }
        // Returns false, so the event is reported as not consumed.
        return false;
    }

    // 显示
    public void showFloatView() {
        LogUtil.debug("显示悬浮窗");
        // Nothing is added or shown until DouYou holds a login result.
        if (DouYou.getInstance().loginSuccessBean == null) {
            return;
        }

        // Adds the window the first time and otherwise only reapplies the current parameters.
        if (this.getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }

        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
        mTimeCount.start();
        mTimeCount.isStart = true;
        isShow = true;
    }

    public void showFloatRedView() {
        LogUtil.debug("显示悬浮窗");
        if (DouYou.getInstance().loginSuccessBean == null) {
            return;
        }

    }

    // 移除
    public void removeFloatView() {
        LogUtil.debug("移除悬浮窗");
        if (this.getParent() != null) {
            // Detaches the window at once, before the static references to the window manager and
            // parameters are cleared.
            mWindowManager.removeViewImmediate(this);
        }
        mWindowManager = null;
        mLayoutParams = null;
        instance = null;
        if (contentView != null) {
            this.removeView(contentView);
            contentView = null;
        }

        if (mTimeCount.isStart) {
            mTimeCount.cancel();
        }
        isShow = false;
    }

    /**
     * isStart is set when start() is called, so a cancel before the first tick still stops the
     * timer. It turns false again in onFinish.
     */
    private class TimeCount extends CountDownTimer {
        boolean isStart = false;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            // Hides an open menu first, then asks the handler to play the edge animation.
            if (dy_floatview_menu_llayout.getVisibility() == View.VISIBLE) {
                dy_floatview_menu_llayout.setVisibility(View.GONE);
            }

            mHandler.sendEmptyMessage(MOBILE_QUERY);
            isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时进行中
            // Set on every tick, in addition to the flag set when start() is called.
            isStart = true;
        }
    }

    public void setFloatViewSize(Context context, int width, int height) {
        if (mLayoutParams == null) {
            return;
        }
        // Width and height are given in dp and converted to pixels before the window is added or
        // updated.
        mLayoutParams.width = dip2px(context, width);
        mLayoutParams.height = dip2px(context, height);

        if (this.getParent() == null) {
            mWindowManager.addView(this, mLayoutParams);
        } else {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    private void updateViewPosition() {
        // Puts the window's top-left corner at the finger's screen position minus its offset
        // inside the view. For example, an offset of (20, 30) and a position of (500, 728) give
        // (480, 698).
        mLayoutParams.x = (int) (xDownScreen - xInView);
        mLayoutParams.y = (int) (yDownScreen - yInView);
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    /**
     * 用于获取状态栏的高度。
     *
     * @return 返回状态栏高度的像素值。
     */
    private float getStatusBarHeight() {
        int statusBarHeight = 0;
        if (statusBarHeight == 0) {
            try {
                // Reads the platform's internal dimension id by reflection; if any step throws,
                // the stack trace is printed and 0 is returned.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    private int getWidth(Context ctx) {
        Rect outRect = new Rect();
        // Measures the activity's visible display frame rather than the full display; the default
        // display width is only logged.
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        Log.e("jxps", "outRect.right-outRect.left : " + (outRect.right - outRect.left));
        Log.e("jxps", "Width : " + mWindowManager.getDefaultDisplay().getWidth());
        return outRect.right - outRect.left;
    }

    private int getHeight(Context ctx) {
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        Log.e("jxps", "outRect.bottom-outRect.top : " + (outRect.bottom - outRect.top));
        Log.e("jxps", "Height : " + mWindowManager.getDefaultDisplay().getHeight());
        return outRect.bottom - outRect.top;
    }

    // px与dp转换
    private int dip2px(Context ctx, int dpValue) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 25 dp at density 1.5 gives 37.5 +
        // 0.5 = 38.
        return (int) (dpValue * scale + 0.5f);
    }

}
