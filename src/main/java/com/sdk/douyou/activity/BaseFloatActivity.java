/*
 * Keeps one inflated layout layered over a host Activity's content and toggles it on and off.
 * setContentView must run before show, since it inflates the view and builds the match-parent
 * layout params that show passes to addContentView. The first show attaches the view; later calls
 * find it already parented and only make it visible, while hide sets it GONE and clears isShow.
 * removeContentView detaches the view and nulls both contentView and activity, so show afterwards
 * only logs until they are set again.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseFloatActivity implements View.OnClickListener {

    // 子类中设置控件值
    public abstract void setViews(String json);

    protected Activity activity;
    protected View contentView;
    protected LinearLayout.LayoutParams lp;
    /**
     * True between a successful show and the next hide or removeContentView; show refuses to run
     * again while it is set.
     */
    protected boolean isShow;

    public BaseFloatActivity(Activity activity) {
        this.activity = activity;
    }

    public void setContentView(int layout_id) {
        // Inflated with no parent, so nothing appears until show adds it to the activity.
        final View contentView = View.inflate(activity, layout_id, null);
        this.lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.contentView = contentView;
        Log.e("DOUYOU", "setContentView: "+this.contentView.hashCode());
    }

    @Override
    public void onClick(View v) {
    }

    public void show() {
        if (activity != null && contentView != null && !isShow) {
            // hide() leaves the view attached, so it is only made visible again
            if (contentView.getParent() == null) {
                activity.addContentView(contentView, lp);
            } else {
                visible();
            }
            isShow = true;
        } else {
            Log.i("DOUYOU", "正在显示或者activity为null,activity:" + activity + "，contentView:" + contentView + ",isShow:" + isShow);
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public View getContentView() {
        if (contentView == null) {
            return null;
        }
        return contentView;
    }

    public void hide() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
            isShow = false;
        }
    }

    public void visible() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void removeContentView() {
        isShow = false;
        if (contentView != null) {
            // The activity reference is dropped only when a view existed; if contentView is
            // already null, activity is kept.
            activity = null;
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            contentView = null;
        }
    }


}
