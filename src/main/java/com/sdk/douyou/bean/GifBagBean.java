/*
 * Builds one gift pack from a JSON object through fromJson, reading each string with optString, so
 * a missing key gives "", and state with optInt, so a missing state gives 0. Per the state
 * comment, 0 counts as claimable. Instances have getters only.
 */
package com.sdk.douyou.bean;

import org.json.JSONObject;

/**
 * 一个礼包。字段名与服务端返回的键名相同。
 */
public class GifBagBean {
    private String gift_code_id;
    private String title;
    private String content;
    private String residue;   //剩余数量
    private String code;      //已领取的礼包码
    private String condition; //领取条件
    private int state;        //1 已领取，2 不可领取，其他可领取

    /**
     * A null obj throws NullPointerException; GiftListBean passes optJSONObject results, which are
     * null for elements that are not objects.
     */
    public static GifBagBean fromJson(JSONObject obj) {
        GifBagBean bean = new GifBagBean();
        bean.gift_code_id = obj.optString("gift_code_id");
        bean.title = obj.optString("title");
        bean.content = obj.optString("content");
        bean.residue = obj.optString("residue");
        bean.code = obj.optString("code");
        bean.condition = obj.optString("condition");
        // optInt also parses numeric strings, so "1" reads as 1; non-numeric text reads as 0.
        bean.state = obj.optInt("state");
        return bean;
    }

    public String getGift_code_id() {
        return gift_code_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getResidue() {
        return residue;
    }

    public String getCode() {
        return code;
    }

    public String getCondition() {
        return condition;
    }

    public int getState() {
        return state;
    }
}
