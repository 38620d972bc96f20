/*
 * Keeps one lazily created instance that forwards GroMore show and close calls to a DYGroMore
 * plugin. init loads the plugin by class name through DouyouPluginFactory and installs
 * DouYouGroMoreAdapter when that returns null. Before init has run, both calls return without
 * doing anything.
 */
package com.sdk.douyou.fun;

import com.sdk.douyou.adapter.DouYouGroMoreAdapter;
import com.sdk.douyou.listen.DYGroMore;

public class DouYouGroMore {
    private static DouYouGroMore instance;

    private DYGroMore groMorePlugin;

    private DouYouGroMore() {
    }

    public static DouYouGroMore getInstance() {
        if (instance == null) {
            instance = new DouYouGroMore();
        }

        return instance;
    }

    public void init() {
        groMorePlugin = (DYGroMore) DouyouPluginFactory.getInstance().initPlugin("com.sdk.douyou.gromoresdk.ThirdGromore");
        if (groMorePlugin == null) {
            groMorePlugin = new DouYouGroMoreAdapter();
        }
    }

    public void showGroMoreAD(String cpAdOrderId, String uid, String roleId) {
        if (groMorePlugin == null) {
            return;
        }
        groMorePlugin.showGroMoreAD(cpAdOrderId,uid,roleId);
    }

    public void closeGroMoreAD() {
        if (groMorePlugin == null) {
            return;
        }
        groMorePlugin.closeGroMoreAD();
    }
}
