/*
 * Shows the personal center as one screen with a row of tabs built in code and one fragment per
 * tab in a shared container. onCreate makes a tab per title, enabling all when Constant.isLogin is
 * true and only the customer tab otherwise, then adds a hidden fragment for each enabled tab in
 * one transaction. showTab shows the chosen fragment, hides the rest and recolors the tabs; the
 * first tab comes from the "tab" intent extra. Permission results reaching the activity are
 * forwarded to every created fragment.
 */
package com.sdk.douyou.dialog.news;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.douyou.Constant;
import com.sdk.douyou.dialog.news.fragment.CouponFragment;
import com.sdk.douyou.dialog.news.fragment.CustomerFragment;
import com.sdk.douyou.dialog.news.fragment.DouYouMoreNoticecFragment;
import com.sdk.douyou.dialog.news.fragment.GiftBagFragment;
import com.sdk.douyou.dialog.news.fragment.MoreGameFragment;
import com.sdk.douyou.dialog.news.fragment.PersonalFragment;
import com.sdk.douyou.util.ResourceUtil;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/**
 * 个人中心：每个页面一个标签。未登录时只有客服页可用。
 */
public class DouYouPersonalCenterActivity extends FragmentActivity {
    /**
     * These indexes must match positions in TITLES and the cases in newFragment.
     */
    public static final int TAB_PERSONAL = 0;
    public static final int TAB_CUSTOMER = 5;
    private static final String[] TITLES = {"个人中心", "礼包", "优惠券", "公告", "更多游戏", "客服"};

    /**
     * A slot stays null when its tab is disabled, so loops over this array skip nulls.
     */
    private final Fragment[] fragments = new Fragment[TITLES.length];
    private final TextView[] tabs = new TextView[TITLES.length];
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_personal_center"));
        containerId = ResourceUtil.getId(this, "dy_center_content");
        LinearLayout tabBar = findViewById(ResourceUtil.getId(this, "dy_center_tabs"));
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            tabs[i] = new TextView(this);
            tabs[i].setText(TITLES[i]);
            tabs[i].setPadding(20, 20, 20, 20);
            // Login state is read only here; logging in while the screen is open leaves the tabs
            // as they were.
            tabs[i].setEnabled(Constant.isLogin || i == TAB_CUSTOMER);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            tabBar.addView(tabs[i]);
        }
        findViewById(ResourceUtil.getId(this, "dy_center_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every page is added hidden; showing one calls its onHiddenChanged(false), where the
        // pages load their data.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TITLES.length; i++) {
            if (tabs[i].isEnabled()) {
                fragments[i] = newFragment(i);
                transaction.add(containerId, fragments[i]).hide(fragments[i]);
            }
        }
        transaction.commit();
        // If the extra names a disabled tab, e.g. the default 0 while logged out, no fragment is
        // shown because that slot is null, though the tab still gets the highlight color.
        showTab(getIntent().getIntExtra("tab", TAB_PERSONAL));
    }

    /**
     * Disabled TextViews get no clicks, so the bar only calls this for enabled tabs; an index with
     * no fragment leaves every page hidden.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                if (i == index) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.hide(fragments[i]);
                }
            }
        }
        transaction.commit();
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is orange, other enabled tabs dark gray, disabled ones light gray.
            tabs[i].setTextColor(i == index ? Color.parseColor("#f5873f") : (tabs[i].isEnabled() ? Color.DKGRAY : Color.LTGRAY));
        }
    }

    /**
     * 页面（如换头像）用本 Activity 申请权限，结果交给各页面。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every created fragment gets the result, not only the visible one, so each must check
        // requestCode itself.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private Fragment newFragment(int index) {
        // Index 5, and any index not listed, falls to default and gives CustomerFragment.
        switch (index) {
            case TAB_PERSONAL:
                return new PersonalFragment();
            case 1:
                return new GiftBagFragment();
            case 2:
                return new CouponFragment();
            case 3:
                return new DouYouMoreNoticecFragment();
            case 4:
                return new MoreGameFragment();
            default:
                return new CustomerFragment();
        }
    }
}
