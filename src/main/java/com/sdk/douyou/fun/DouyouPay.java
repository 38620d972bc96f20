/*
 * Singleton payment facade. init asks DouyouPluginFactory for a DYPay plugin by class name, and
 * isSupport and pay act only while a plugin is held. No fallback adapter is installed, so when
 * loading returns null, isSupport answers false and pay returns without effect.
 */
package com.sdk.douyou.fun;

import android.util.Log;

import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DYPay;

public class DouyouPay {
    private static DouyouPay instance;
    private DYPay payPlugin;

    String order_id;

    /**
     * Created on first call, with no locking.
     */
    public static DouyouPay getInstance() {
        if (instance == null) {
            instance = new DouyouPay();
        }

        return instance;
    }

    public void init() {
        payPlugin = (DYPay) DouyouPluginFactory.getInstance().initPlugin("com.sdk.douyou.gamesdk.ThirdPay");
        if (payPlugin == null) {

        }
    }

    /**
     * Delegates the capability check to the plugin. It is false when init has not loaded one.
     */
    public boolean isSupport(String method) {
        if (payPlugin == null) {
            return false;
        }
        return payPlugin.isSupportMethod(method);
    }

    /**
     * Returns without effect when no plugin was loaded. Otherwise it logs each order field under
     * the "DouYouSDK" tag, so data must not be null, and hands the order to the plugin.
     */
    public void pay(OrderInfoBean data) {
        if (payPlugin == null) {
            return;
        }
        Log.d("DouYouSDK", "****PayParams Print Begin****");
        Log.d("DouYouSDK", "orderID=" + data.getOrderID());
        Log.d("DouYouSDK", "cpOrderMoney=" + data.getCpOrderMoney());
        Log.d("DouYouSDK", "roleId=" + data.getRoleId());
        Log.d("DouYouSDK", "roleLevel=" + data.getRoleLevel());
        Log.d("DouYouSDK", "roleServiceId=" + data.getRoleServiceId());
        Log.d("DouYouSDK", "roleName=" + data.getRoleName());
        Log.d("DouYouSDK", "productName=" + data.getProductName());
        Log.d("DouYouSDK", "other=" + data.getOther());
        Log.d("DouYouSDK", "****PayParams Print End****");
        payPlugin.pay(data);
    }
}
