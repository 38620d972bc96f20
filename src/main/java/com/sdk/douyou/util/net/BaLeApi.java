/*
 * Singleton facade over the SDK's account, SMS, payment, role-report and notice endpoints. Most
 * methods gather their arguments from the DouYou singleton and delegate to IApi. Three of them
 * (SMS code, password change by code, phone change) build a parameter map here and post it through
 * DouYouPostAsyncTask to a path relative to the server base. Results come back only through the
 * HttpGetDataListener each caller passes in.
 */
package com.sdk.douyou.util.net;

import android.content.Context;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.util.DeviceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask.HttpGetDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求（旧名）：与 IApi 是同一服务端的客户端。
 * Token and ad id come from the current login; where IApi already builds the request, this hands
 * on to it.
 */
public class BaLeApi {
    //支付宝支付页
    public String aliPay = "aPay/index";
    //获取短信验证码
    private String sendCode = "send/code";
    //修改密码（短信验证码）
    private String ballReset = "ball/reset";
    //更换绑定手机
    private String ballResetMobile = "ball/resetMobile";

    private static BaLeApi baLeApi;

    private BaLeApi() {
    }

    public static synchronized BaLeApi getInstance() {
        if (baLeApi == null) {
            baLeApi = new BaLeApi();
        }
        return baLeApi;
    }

    private Context context() {
        return DouYou.getInstance().context;
    }

    /**
     * Falls back to "" when no login result is stored yet, so these methods can be called before
     * login without dereferencing a null bean here.
     */
    private String token() {
        return DouYou.getInstance().loginSuccessBean == null ? "" : DouYou.getInstance().loginSuccessBean.getToken();
    }

    //账号密码登录
    public void balelogin(String account, String password, HttpGetDataListener httpGetDataListener) {
        IApi.getInstance().accountLogin(context(), account, password, DouYou.getInstance().getAdId(), httpGetDataListener);
    }

    //手机验证码登录（新手机号即注册）
    public void regMobile(String phone, String code, HttpGetDataListener httpGetDataListener) {
        IApi.getInstance().phoneLogin(context(), phone, code, DouYou.getInstance().getAdId(), httpGetDataListener);
    }

    //获取短信验证码 type 1:登录 2:绑定 3:找回/修改密码 4:原手机 5:新手机
    public void sendSmsCode(String phone, String type, HttpGetDataListener httpGetDataListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("type", type);
        new DouYouPostAsyncTask(map, sendCode, httpGetDataListener).execute();
    }

    //忘记密码
    public void forgotPwdSub(String phone, String code, String password, String rePassword, HttpGetDataListener httpGetDataListener) {
        // The token argument is "", so this reset runs without a login session.
        IApi.getInstance().rePassword("", phone, code, password, httpGetDataListener);
    }

    //绑定手机
    public void bindingMobile(String phone, String code, HttpGetDataListener httpGetDataListener) {
        IApi.getInstance().ballBindPHone(token(), phone, code, httpGetDataListener);
    }

    //实名认证
    public void bindingRealName(String name, String card, HttpGetDataListener httpGetDataListener) {
        IApi.getInstance().ballRealName(token(), name, card, httpGetDataListener);
    }

    //修改密码（发往绑定手机的验证码）
    public void upPwd(String code, String password, HttpGetDataListener httpGetDataListener) {
        Map<String, String> map = new HashMap<String, String>();
        // The login token goes into the parameter map under the key Authorization, next to the
        // form values.
        map.put("Authorization", token());
        map.put("code", code);
        map.put("password", password);
        new DouYouPostAsyncTask(map, ballReset, httpGetDataListener).execute();
    }

    //更换绑定手机：原手机验证码 code，新手机验证码 new_code
    public void resetMobile(String new_phone, String code, String new_code, HttpGetDataListener httpGetDataListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", token());
        map.put("phone", new_phone);
        map.put("code", code);
        map.put("new_code", new_code);
        // Adds the device's Android ID to the request as uuid.
        map.put("uuid", DeviceUtil.getAndroidId(context()));
        new DouYouPostAsyncTask(map, ballResetMobile, httpGetDataListener).execute();
    }

    //微信支付
    public void wxPay(String order_id, HttpGetDataListener httpGetDataListener) {
        IApi.getInstance().wPayIndex(context(), order_id, "0", "", httpGetDataListener);
    }

    //角色信息上报
    public void upRoleInfo(RoleInfoBean roleInfoBean, HttpGetDataListener httpGetDataListener) {
        IApi.getInstance().reportRole(context(), roleInfoBean, token(), DouYou.getInstance().getAdId(), httpGetDataListener);
    }

    //屏蔽公告
    public void filterNotice(String notice_id, HttpGetDataListener httpGetDataListener) {
        // The fourth argument is the current Unix time in whole seconds, so 1,700,000,000,123 ms
        // becomes "1700000000".
        IApi.getInstance().ShieldNotice(context(), token(), notice_id, System.currentTimeMillis() / 1000 + "", httpGetDataListener);
    }
}
