/*
 * Parses one gift group: title, tips flag, and the "list" array, each element becoming a
 * GifBagBean in order.
 */
package com.sdk.douyou.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组礼包：分组标题、红点提示和组内礼包（键 list）。
 */
public class GiftListBean {
    private String title;
    private int tips; //1 显示红点
    /**
     * Starts empty and is never reassigned, so getGifts never returns null; it returns this same
     * list, not a copy.
     */
    private List<GifBagBean> gifts = new ArrayList<>();

    public static GiftListBean fromJson(JSONObject obj) {
        GiftListBean bean = new GiftListBean();
        bean.title = obj.optString("title");
        bean.tips = obj.optInt("tips");
        JSONArray array = obj.optJSONArray("list");
        // The null check in the loop condition leaves the group empty when "list" is missing or
        // not an array.
        for (int i = 0; array != null && i < array.length(); i++) {
            bean.gifts.add(GifBagBean.fromJson(array.optJSONObject(i)));
        }
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public int getTips() {
        return tips;
    }

    public List<GifBagBean> getGifts() {
        return gifts;
    }
}
