package com.sdk.douyou.gamesdk;

import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DYPay;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's pay plug-in for PaymentTest, found by DouyouPluginFactory under the name the SDK loads.
 * It loads only while {@link #installed} is set; otherwise creating it fails as if the game had no
 * such class, so every other test runs without a pay plug-in.
 */
public class ThirdPay implements DYPay {
    public static boolean installed;
    public static final List<OrderInfoBean> orders = new ArrayList<>();

    public ThirdPay() {
        if (!installed) {
            throw new IllegalStateException("no pay plug-in");
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return "pay".equals(methodName);
    }

    @Override
    public void pay(OrderInfoBean data) {
        orders.add(data);
    }
}
