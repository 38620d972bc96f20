/*
 * Callback through which the game receives SDK results. onResult carries one of these CODE_ values
 * with a string payload, and onPayResult carries a status code with the order.
 */
package com.sdk.douyou.listen;

import com.sdk.douyou.bean.OrderInfoBean;

/**
 * SDK对应的回调接口
 */
public interface DouYouSDKListener {
    int CODE_REGISTER_SUCCESS = 39;//注册
    int CODE_REGISTER_FAILED = 40;
    int CODE_PAY_SUCCESS = 10;
    int CODE_PAY_FAIL = 11;
    /**
     * DouyouUser.submitExtraData sends this with the server's reply to the role upload as data.
     */
    int CODE_EXTRA_DATA = 41;
    int CODE_CASH_OUT = 42;//游币兑换
    int CODE_LOGIN_SUCCESS = 43;//登录成功，data 为 {"members_id","token","user_name"}
    int CODE_LOGOUT = 44;//退出登录

    void onResult(int statusCode, String data);

    void onPayResult(int statusCode, OrderInfoBean message);
}
