/*
 * Post-login and notice flow built on the DouYou singleton. enterBefore refreshes user info into
 * Constant on every call. The full login path runs only when the logged-in members_id changes: it
 * marks the login, asks for staff messages, shows the float ball, fetches the login notice and
 * reports CODE_LOGIN_SUCCESS. getConfig fills the float-ball settings, and register reports a new
 * account. All methods read context from DouYou; enterBefore, register and getLoginNotice also
 * need a stored login.
 */
package com.sdk.douyou;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.sdk.douyou.activity.DouYouLoginMoreNoticecActivity;
import com.sdk.douyou.activity.DouYouLoginMoreNoticecProActivity;
import com.sdk.douyou.dialog.news.DouYouPersonalCenterActivity;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask.HttpGetDataListener;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.NewsToastView;
import com.sdk.douyou.util.view.TipDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录完成后的流程、公告、客服与提示框。
 */
public class DouYouManage {
    private static DouYouManage instance;
    //最近一次通知游戏登录的账号
    private int loginMembersId;

    private DouYouManage() {
    }

    public static synchronized DouYouManage getInstance() {
        if (instance == null) {
            instance = new DouYouManage();
        }
        return instance;
    }

    /**
     * 登录完成：加载用户信息，显示悬浮球和公告，通知游戏。
     * 同一账号已登录时（如从悬浮球实名后）只刷新用户信息。
     */
    public void enterBefore() {
        final DouYou douYou = DouYou.getInstance();
        // Runs even for a repeated entry, so phone, real name and id card in Constant reflect the
        // latest reply. Missing fields become "", and a missing platform_currency becomes "0".
        IApi.getInstance().ballGetUserInfo(douYou.context, douYou.loginSuccessBean.getToken(), new HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    Constant.user_info_phone = object.optString("mobile");
                    Constant.user_info_idname = object.optString("true_name");
                    Constant.user_info_idcard = object.optString("id_card");
                    Constant.platform_currency = object.optString("platform_currency", "0");
                    // The bean is checked again because the reply arrives later, and a logout may
                    // have cleared it in the meantime.
                    if (douYou.loginSuccessBean != null) {
                        douYou.loginSuccessBean.setDy_user_head(object.optString("dy_user_head"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String fail) {
                LogUtil.debug("用户信息获取失败：" + fail);
            }
        });
        // 已登录的同一账号再次进入（如悬浮球实名后）只刷新用户信息；换了账号则按新登录处理
        if (Constant.isLogin && loginMembersId == douYou.loginSuccessBean.getMembers_id()) {
            return;
        }
        Constant.isLogin = true;
        // Stored before the asynchronous calls and the listener call, so a second enterBefore for
        // the same account returns early. For example, a first entry with members_id 12 sets
        // isLogin and 12; entering again with 12 refreshes user info only, while 15 runs the full
        // path.
        loginMembersId = douYou.loginSuccessBean.getMembers_id();
        IApi.getInstance().ballGetStaffInfo(douYou.context, douYou.loginSuccessBean.getToken(), douYou.getAdId(), new HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    // Only has_msg equal to 1 shows the message toast; other values or bad JSON
                    // show nothing.
                    if (new JSONObject(data).optInt("has_msg") == 1) {
                        NewsToastView.getInstance(douYou.context, "你有新的消息").showNewsToastView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String fail) {
                LogUtil.debug("客服消息获取失败：" + fail);
            }
        });
        // The float ball and the notice request come before CODE_LOGIN_SUCCESS, and the notice
        // page opens later, when its reply arrives.
        douYou.showFloatBall(douYou.context);
        getLoginNotice();
        douYou.douYouSDKListener.onResult(DouYouSDKListener.CODE_LOGIN_SUCCESS, userData());
    }

    /**
     * 悬浮球配置（客服、更多游戏、平台币）只需渠道 id，SDK 初始化时获取。
     */
    public void getConfig() {
        final DouYou douYou = DouYou.getInstance();
        // Needs only the ad id, so it runs from DouYou.init before any login. Missing fields
        // become "", and a missing platform_currency_status becomes 0.
        IApi.getInstance().ballGetConfig(douYou.context, douYou.getAdId(), new HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    Constant.MoreGameUrl = object.optString("more_game_url");
                    Constant.kf_link = object.optString("kf_link");
                    Constant.kf_info = object.optString("kf_info");
                    Constant.platform_currency_status = object.optInt("platform_currency_status");
                    Constant.platform_currency_tips = object.optString("platform_currency_tips");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String fail) {
                LogUtil.debug("配置获取失败：" + fail);
            }
        });
    }

    /**
     * 新账号注册成功，通知游戏。
     */
    public void register() {
        // Uses the same user JSON as login success, so loginSuccessBean must be set before this is
        // called.
        DouYou.getInstance().douYouSDKListener.onResult(DouYouSDKListener.CODE_REGISTER_SUCCESS, userData());
    }

    private String userData() {
        // Produces, for example, {"members_id":12,"token":"abc","user_name":"p1"}; a JSON failure
        // returns whatever keys were added before it.
        JSONObject object = new JSONObject();
        try {
            object.put("members_id", DouYou.getInstance().loginSuccessBean.getMembers_id());
            object.put("token", DouYou.getInstance().loginSuccessBean.getToken());
            object.put("user_name", DouYou.getInstance().loginSuccessBean.getUser_name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 登录公告：有公告时按横竖屏打开公告页。
     */
    public void getLoginNotice() {
        final DouYou douYou = DouYou.getInstance();
        // The last argument is the current time in whole seconds; for example, 5999 ms gives "5".
        IApi.getInstance().LoginNotice(douYou.context, douYou.loginSuccessBean.getToken(), douYou.getAdId(), System.currentTimeMillis() / 1000 + "", new HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    // An empty array means no notice, and a reply that is not a JSON array is
                    // dropped too. Otherwise the raw text goes into Constant for the notice page
                    // to read.
                    if (new JSONArray(data).length() == 0) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                Constant.douyou_more_notice_msg = data;
                // Landscape opens the landscape notice page; portrait or an undefined orientation
                // opens the other one.
                if (douYou.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    douYou.context.startActivity(new Intent(douYou.context, DouYouLoginMoreNoticecActivity.class));
                } else {
                    douYou.context.startActivity(new Intent(douYou.context, DouYouLoginMoreNoticecProActivity.class));
                }
            }

            @Override
            public void Fail(String fail) {
                LogUtil.debug("公告获取失败：" + fail);
            }
        });
    }

    /**
     * 联系客服：打开个人中心的客服页。
     */
    public void JustContactSetvice() {
        Context context = DouYou.getInstance().context;
        Intent intent = new Intent(context, DouYouPersonalCenterActivity.class);
        // The tab extra selects the customer-service tab of the personal center.
        intent.putExtra("tab", DouYouPersonalCenterActivity.TAB_CUSTOMER);
        context.startActivity(intent);
    }

    public void showNormalDialog(Context context, String message) {
        new TipDialog(context, message).show();
    }
}
