/*
 * Parses one payment record with optString, keeping id, amount and time as strings; missing keys
 * become "". The amount is not parsed, so a caller formatting it must handle "" and non-numeric
 * text.
 */
package com.sdk.douyou.bean;

import org.json.JSONObject;

/**
 * 一条充值记录。字段名与服务端返回的键名相同，payment_time 为秒级时间戳。
 */
public class OrdersListBean {
    private String order_id;
    private String order_money;
    private String payment_time;

    public static OrdersListBean fromJson(JSONObject obj) {
        OrdersListBean bean = new OrdersListBean();
        bean.order_id = obj.optString("order_id");
        bean.order_money = obj.optString("order_money");
        bean.payment_time = obj.optString("payment_time");
        return bean;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_money() {
        return order_money;
    }

    public String getPayment_time() {
        return payment_time;
    }
}
