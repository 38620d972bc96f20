/*
 * Maps one coupon JSON object into fields through fromJson. Each string field is read with
 * optString, so a missing key becomes ""; values keep the text the server sent. Only discount is
 * numeric, and instances have getters only.
 */
package com.sdk.douyou.bean;

import org.json.JSONObject;

/**
 * 一张优惠券。字段名与服务端返回的键名相同，时间为秒级时间戳。
 */
public class CouponBean {
    private String name;
    private String coupon_type;  //"1" 满减券，其他为折扣券
    private String reduce_price; //减免金额
    private float discount;      //优惠百分比，例如 20 显示为 8.0折
    private String count_type;
    private String start_time;
    private String end_time;
    private String user_coupon_id;

    /**
     * obj must not be null; the first optString call would throw NullPointerException.
     */
    public static CouponBean fromJson(JSONObject obj) {
        CouponBean bean = new CouponBean();
        bean.name = obj.optString("name");
        bean.coupon_type = obj.optString("coupon_type");
        bean.reduce_price = obj.optString("reduce_price");
        // A missing or non-numeric discount reads as 0, while a numeric string such as "20" parses
        // to 20.0 before narrowing to float.
        bean.discount = (float) obj.optDouble("discount", 0);
        bean.count_type = obj.optString("count_type");
        bean.start_time = obj.optString("start_time");
        bean.end_time = obj.optString("end_time");
        bean.user_coupon_id = obj.optString("user_coupon_id");
        return bean;
    }

    public String getName() {
        return name;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public String getReduce_price() {
        return reduce_price;
    }

    public float getDiscount() {
        return discount;
    }

    public String getCount_type() {
        return count_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUser_coupon_id() {
        return user_coupon_id;
    }
}
