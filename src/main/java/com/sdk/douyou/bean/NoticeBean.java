/*
 * Parses one notice into title, url, u_end_time and notice_id with optString, so a missing key
 * becomes "" and no getter returns null once fromJson has run.
 */
package com.sdk.douyou.bean;

import org.json.JSONObject;

/**
 * 一条公告。字段名与服务端返回的键名相同。
 */
public class NoticeBean {
    private String title;
    private String url;
    private String u_end_time;
    private String notice_id;

    public static NoticeBean fromJson(JSONObject obj) {
        NoticeBean bean = new NoticeBean();
        bean.title = obj.optString("title");
        bean.url = obj.optString("url");
        bean.u_end_time = obj.optString("u_end_time");
        bean.notice_id = obj.optString("notice_id");
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getU_end_time() {
        return u_end_time;
    }

    public String getNotice_id() {
        return notice_id;
    }
}
