/*
 * Shows the floating ball as a full-screen dialog window that the user can drag. The window does
 * not take focus, and touches outside it go to the windows behind. onCreate works out the ball
 * size, reads the display size and places the window at the offset saved in FloatBallPosition, or
 * at a default offset. onTouchEvent records where the finger goes down and moves the window while
 * it drags, saving each new offset back to FloatBallPosition. A release at exactly the press point
 * dismisses the dialog and opens DouYouBallFuncActivity.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.DouYouBallFuncActivity;
import com.sdk.douyou.bean.FloatBallPosition;
import com.sdk.douyou.util.ResourceUtil;

public class FloatBallDialog extends Dialog {
    private final Context mContext;
    private final DouYou douYou;

    public FloatBallDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        this.douYou = DouYou.getInstance();
    }

    private int downX = 0;// 按下时的x坐标
    private int downY = 0;// 按下时的y坐标

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the fullscreen flag is on the window before its content is
        // set up.
        applyCompat();
        super.onCreate(savedInstanceState);


        setCanceledOnTouchOutside(false);//外部点击取消
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "float_ball_dialog"));

        //控件的宽度px
        float dens = mContext.getResources().getDisplayMetrics().density;
        // Converts 49 dp to pixels, rounded; for example, a density of 3.0 gives 147 px.
        floatWidth = (int) (49 * dens + 0.5f);

        final WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));

        point = new Point();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getSize(point);

        window = getWindow();
        assert window != null;
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);// 将窗口置成不可聚焦的状态
        layoutParams = window.getAttributes();
        // The saved offset is used only when both coordinates are non-zero, so a saved x of 0
        // falls back to the default. On a 1080x1920 screen the default is x = -540, y = -320.
        if (FloatBallPosition.getX() != 0 && FloatBallPosition.getY() != 0) {
            layoutParams.x = FloatBallPosition.getX();
            layoutParams.y = FloatBallPosition.getY();
        } else {
            layoutParams.x = -(point.x / 2);
            layoutParams.y = -(point.y / 6);
        }

        // 设置使窗口非触摸模态
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setAttributes(layoutParams);
    }
    private WindowManager.LayoutParams layoutParams;
    private Window window;
    private Point point;//获取手机分辨率
    private int floatWidth;

    @Override
    public boolean onTouchEvent(MotionEvent event) { // 触屏监听
        int action = event.getAction();// 当前事件
        int touchX = (int) event.getRawX(); // 当前触摸点距离屏幕左侧的距离
        int touchY = (int) event.getRawY(); // 当前触摸点距离屏幕顶部的距离

        /**
         * 判断当前事件
         */
        if (action == MotionEvent.ACTION_DOWN) { // 按下
            // 记录按下的坐标
            downY = touchY;
            downX = touchX;
        }
        if (action == MotionEvent.ACTION_MOVE) { // 滑动


            // 计算坐标表示
            int halfBallX = floatWidth / 2;
            int centreX = point.x / 2;

            int offsetX;
            if (touchX > centreX) {
                offsetX = touchX - centreX - halfBallX;
            } else {
                offsetX = -((centreX - touchX) + halfBallX);
            }
            // The window follows only once the finger is more than 10 px from the press point, so
            // small jitter leaves the ball where it is.
            if (Math.abs(downX - Math.abs(touchX)) > 10) {
                layoutParams.x = offsetX;
                FloatBallPosition.setX(offsetX);
            }




            int halfBallY = floatWidth / 2;
            int centreY = point.y / 2;


            int offsetY;
            if (touchY > centreY) {
                offsetY = touchY - centreY - halfBallY;
            } else {
                offsetY = -((centreY - touchY) + halfBallY);
            }

            if (Math.abs(downY - Math.abs(touchY)) > 10) {
                layoutParams.y = offsetY;
                FloatBallPosition.setY(offsetY);
            }
            // The flag and the layout are applied again on every move so the window keeps its
            // position and stays unfocusable.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);// 将窗口置成不可聚焦的状态
            window.setAttributes(layoutParams);

        }
        if (action == MotionEvent.ACTION_UP) { // 抬起
            // Only an exact match between press and release point counts as a tap; any movement at
            // all counts as a drag and opens nothing.
            if (downX == touchX && downY == touchY) {
                dismiss();
                DouYou.getInstance().context.startActivity(new Intent(DouYou.getInstance().context, DouYouBallFuncActivity.class));
            }


        }
        // Every event is consumed, so nothing reaches the views behind through this dialog.
        return true;
    }

    private void applyCompat() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {


        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                    , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
