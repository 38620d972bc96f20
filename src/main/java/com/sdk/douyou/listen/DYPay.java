package com.sdk.douyou.listen;

import com.sdk.douyou.bean.OrderInfoBean;

/**
 * Pay plugin contract. DouyouPay hands each order here.
 */
public interface DYPay extends DouyouPlugin {
    void pay(OrderInfoBean data);
}
