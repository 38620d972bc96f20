/*
 * Wraps each backend call of the SDK in a method that builds a fresh string-to-string parameter
 * map and hands it to a DouYouPostAsyncTask or DouYouGetAsyncTask. Each task gets a relative path
 * from one of the private fields, and the method then starts it with execute(). Callers reach
 * these methods through the lazily created singleton from getInstance(). No method returns a
 * value; the caller's HttpGetDataListener is passed straight to the task. Many requests add the
 * same device fields: uuid from DeviceUtil.getAndroidId, a fixed os of "1", and android_id, imei,
 * oaid and is_simulator read from Constant at call time, so those static fields must be filled
 * before such calls to carry real values.
 */
package com.sdk.douyou.util.net;

import android.content.Context;

import com.sdk.douyou.Constant;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.util.DeviceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask.HttpGetDataListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求
 * Posts请求
 * Get请求
 */
public class IApi {


    //游戏角色信息上报
    private String reportRole = "report/role";
    //游戏激活信息上报
    private String reportActive = "report/active";
    //游戏游客登录
    private String registerVisitor = "register/visitor";
    //游戏账号注册
    private String registerAccount = "register/account";
    //获取短信验证码
    private String sendCode = "send/code";
    //验证码校验
    private String sendVerify = "send/verify";
    //忘记密码
    private String forgetPassword = "forget/password";
    //手机登录
    private String loginCode = "login/code";
    //游戏账号修改密码
    private String ballReset = "ball/reset";
    //游戏账号绑定手机
    private String ballBind = "ball/bind";
    //游戏账号实名认证
    private String ballReal = "ball/real";
    //已实名认证账号修改实名认证.
    private String authCard = "auth/card";
    //微信内获得openid用于支付
    private String wIndex = "w/index";
    //闪验自动登录接口
    private String loginAutoLogin = "login/auto/login";
    //角色游戏登录信息上报
    private String reportRoleLogin = "report/roleLogin";
    //游戏账号登录
    private String loginAccount = "login/account";
    //第三方登录
    private String thirdPartyLogin = "thirdParty/accountLogin";
    //第三方创建订单
    private String thirdPartyOrderId = "thirdParty/createOrder";
    //获取优惠券信息
    private String couponGetCoupon = "coupon/getCoupon";
    //获取充值明细
    private String ballRecharge = "ball/recharge";
    //获取头像
    private String ballGetUserHeadPhoto = "ball/getUserHeadPhoto";
    //更新头像
    public String ballUploadImg = "ball/uploadImg";
    //获取公告列表
    private String ballGetNotice = "ball/getNotice";
    //若玩家有客服随访的信息，返回客服随访内容
    private String ballGetStaffInfo = "ball/getStaffInfo";
    //账号详情礼包
    private String giftGetGiftCode = "gift/getGiftCode";
    //账号详情领取礼包
    private String giftReceive = "gift/receive";
    //获取后台礼包列表
    private String giftList = "gift/list";
    //领取礼包（新）
    private String giftreceive = "gift/receive";

    //判断账号是否为实名认证
    private String ballIsReal = "ball/is/real";
    //轮询订单状态
    private String orderStatus = "order/status";
    //角色上报已有账号
    private String reportGetAccountList = "report/getAccountList";
    //游戏接收广告点击行为上报
    private String gameAdvert = "game/advert";
    //H5广告点击行为上报
    private String h5ReportClick = "report/click";
    //参数设置
    private String aPayIndex = "aPay/index";
    //微信内部参数设置
    private String wPayIndex = "wPay/index";
    //创建订单
    private String orderIndex = "order/index";
    //发布后台数据到oceanengine
    private String oceanengineReport = "oceanengine/report";
    //获取各个模块的信息是否显示
    private String ballGetConfig = "ball/getConfig";
    //获取用户信息
    private String ballUserInfo = "user/info";
    //第三方查询是否符合领取启动礼包条件接口
    private String thirdPartyYwHaveQuestionnaire = "thirdParty/ywHaveQuestionnaire";
    //穿山甲激励视频广告领取激励接口
    private String csjAdvertCreateInspire = "csjAdvert/createInspire";
    //公告列表
    private String noticelist = "notice/list";
    //提现上报
    private String cashOut = "reward/rewardReport";
    //登录后公告列表
    private String loginnotice = "/notice/login";
    //游戏内公告列表
    private String gamenotice = "/notice/more";
    //支付公告
    private String paynotice = "/notice/pay";
    //屏蔽公告
    private String shieldnotice = "/notice/filter";
    //平台币充值，获取商品列表接口
    private String goods = "/pfc/goods";
    //创建订单接口
    private String creategoodsorder = "/pfc/create";
    //公众号支付
    private String pfc_wxPay = "/pfc/wxPay";
    //支付宝支付参数设置
    private String pfc_zfbPay = "/pfc/zfbPay";
    //获取参数
    private String paygoods = "/pfc/pay";

    //查询上报信息
    private String reportGetInfo = "report/getInfo";

    /**
     * Private so that getInstance() is the only way to obtain an instance, keeping a single shared
     * object for all callers.
     */
    private IApi() {
    }

    /**
     * Volatile so a thread that reads the reference sees a fully constructed object; the field
     * starts null and is set at most once, inside the synchronized block of getInstance().
     */
    private static volatile IApi iApi = null;

    /**
     * Every call takes the class lock before the null check, so two threads calling at the same
     * time cannot both see null and create two instances. The cost is a lock on every call, not
     * just the first.
     */
    public static IApi getInstance() {
        synchronized (IApi.class) {
            if (iApi == null) {
                // Created only on the first call; later calls skip this and reuse the same object,
                // which holds nothing but the path strings.
                iApi = new IApi();
            }
        }
        // Read after the lock is released; the reference never changes once set, so returning it
        // here is consistent with what the block saw.
        return iApi;
    }


    //游戏角色信息上报
    public void reportRole(Context context, RoleInfoBean roleInfoBean, String Authorization, String ad_id, HttpGetDataListener httpGetDataListener) {
        // A new map per call, so concurrent requests never share or overwrite each other's
        // parameters. Since it is a HashMap, key order is not preserved and a null argument is
        // stored as a null value without error.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        // The uuid is looked up from the given Context on each call rather than cached here, so a
        // null or wrong Context affects only this request's uuid.
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("ad_id", ad_id);
        map.put("cp_role_id", roleInfoBean.getId());
        map.put("cp_role_name", roleInfoBean.getNickname());
        map.put("cp_role_level", roleInfoBean.getLevel());
        map.put("cp_service_id", roleInfoBean.getSid());
        // Platform marker sent as the literal string "1" in every request that includes os;
        // changing it here affects only this endpoint.
        map.put("os", "1");
        // These three values are read from static Constant fields when the map is built, not when
        // the request is sent. If Constant is filled later, this request still carries the earlier
        // values.
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        // Concatenating with an empty string turns isSimulator into its string form, since the map
        // only accepts String values.
        map.put("is_simulator", Constant.isSimulator + "");
        // The endpoint path and the map go into a new task that is started immediately; this
        // method returns before any response exists, so callers must rely on the listener.
        new DouYouPostAsyncTask(map, reportRole, httpGetDataListener).execute();
    }

    //提现上报
    public void cashOut(Context context, RoleInfoBean roleInfoBean, String Authorization, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Sends the same role fields as reportRole plus four cash_out values, all taken from the
        // RoleInfoBean getters. Unlike reportRole, it adds no android_id, imei, oaid or
        // is_simulator, only uuid.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("ad_id", ad_id);
        map.put("cp_role_id", roleInfoBean.getId());
        map.put("cp_role_name", roleInfoBean.getNickname());
        map.put("cp_role_level", roleInfoBean.getLevel());
        map.put("cp_service_id", roleInfoBean.getSid());
        map.put("cash_out_id", roleInfoBean.getOutID());
        map.put("cash_out_money", roleInfoBean.getOutMoney());
        map.put("cash_out_title", roleInfoBean.getOutTitle());
        map.put("cash_out_describe", roleInfoBean.getOutDescribe());
        // String.valueOf on a string literal yields that same text, so this stores "1" exactly as
        // the other methods do.
        map.put("os", String.valueOf("1"));
        new DouYouPostAsyncTask(map, cashOut, httpGetDataListener).execute();
    }

    //游戏激活信息上报
    public void reportActive(String AdID, Context context, HttpGetDataListener httpGetDataListener) {
        // Note the parameter order here: the ad id comes before the Context, unlike most methods
        // in this class. No Authorization is sent, so this can run before any login.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_id", AdID);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        // Only this request adds the model and brand from DeviceUtil alongside the usual device
        // identifiers.
        map.put("systemmodel", DeviceUtil.getSystemModel());
        map.put("devicebrand", DeviceUtil.getDeviceBrand());
        new DouYouPostAsyncTask(map, reportActive, httpGetDataListener).execute();
    }

    //游戏游客登录
    public void visitorLogin(Context context, String AdID, HttpGetDataListener httpGetDataListener) {
        // Carries no account or password; the visitor is identified only by ad_id and the device
        // fields, so the same device values will present the same identity each time.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_id", AdID);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, registerVisitor, httpGetDataListener).execute();
    }

    //游戏账号注册
    public void accountRegister(Context context, String account, String password, String ad_id, HttpGetDataListener httpGetDataListener) {
        // The password is put into the map exactly as given; any hashing or checks must happen
        // before this call, since none is done here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("password", password);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        // Registration goes to a different path than accountLogin, but both build an identical set
        // of keys from account, password, ad_id and the device fields.
        new DouYouPostAsyncTask(map, registerAccount, httpGetDataListener).execute();

    }

    //获取短信验证码
    public void sendCode(String phone, HttpGetDataListener httpGetDataListener) {
        // Only the phone number is sent, with no token and no device data, so this call needs no
        // prior login.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        new DouYouPostAsyncTask(map, sendCode, httpGetDataListener).execute();
    }

    //验证码校验
    public void verifyCode(String phone, String code, HttpGetDataListener httpGetDataListener) {
        // Pairs the phone with the code the user entered; the two strings are sent as given, with
        // no format check here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("code", code);
        new DouYouPostAsyncTask(map, sendVerify, httpGetDataListener).execute();
    }

    //忘记密码
    public void rePassword(String account, String phone, String code, String password, HttpGetDataListener httpGetDataListener) {
        // Account, phone, SMS code and new password travel in one request, so the code from
        // sendCode must be obtained before calling this.
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("phone", phone);
        map.put("code", code);
        map.put("password", password);
        new DouYouPostAsyncTask(map, forgetPassword, httpGetDataListener).execute();
    }

    //手机登录
    public void phoneLogin(Context context, String phone, String code, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Logs in with a phone and SMS code; apart from these two keys replacing account and
        // password, the map matches accountLogin's.
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, loginCode, httpGetDataListener).execute();
    }

    //游戏账号登录
    public void accountLogin(Context context, String account, String password, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Same key set as accountRegister, sent to the login path; ad_id and device fields ride
        // along so the server can link the login to an ad source.
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("password", password);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, loginAccount, httpGetDataListener).execute();
    }

    //游戏账号修改密码
    public void ballRePassword(String Authorization, String old_password, String password, HttpGetDataListener httpGetDataListener) {
        // Requires a logged-in token in Authorization plus both old and new password. The put
        // order does not matter because a HashMap keeps no order.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("password", password);
        map.put("old_password", old_password);
        new DouYouPostAsyncTask(map, ballReset, httpGetDataListener).execute();
    }

    //游戏账号绑定手机
    public void ballBindPHone(String Authorization, String phone, String code, HttpGetDataListener httpGetDataListener) {
        // Binding uses the Authorization token together with the phone and the SMS code obtained
        // through sendCode.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("phone", phone);
        map.put("code", code);
        new DouYouPostAsyncTask(map, ballBind, httpGetDataListener).execute();
    }

    //游戏账号实名认证
    public void ballRealName(String Authorization, String name, String card, HttpGetDataListener httpGetDataListener) {
        // Sends the name and card strings as given, under the current Authorization token.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("name", name);
        map.put("card", card);
        new DouYouPostAsyncTask(map, ballReal, httpGetDataListener).execute();
    }

    //已实名认证账号修改实名认证.
    public void authCard(String Authorization, String uid, String name, String card, HttpGetDataListener httpGetDataListener) {
        // Differs from ballRealName by also sending a uid and by targeting the auth/card path.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("uid", uid);
        map.put("name", name);
        map.put("card", card);
        new DouYouPostAsyncTask(map, authCard, httpGetDataListener).execute();
    }

    //微信内获得openid用于支付
    public void wxPayment(Context context, String token, String ad_id, String cp_order_money, String pay_way, String cp_role_id, String cp_role_level, String cp_service_id, String cp_role_name, String cp_product_name, String cp_other, String is_use_coupon, String coupon_id, HttpGetDataListener httpGetDataListener) {
        // Uses a token key instead of Authorization. Money, coupon flag and coupon id are all
        // strings passed through unchanged; for example, a caller passing "6" for cp_order_money
        // sends "6".
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("cp_order_money", cp_order_money);
        map.put("pay_way", pay_way);
        map.put("cp_role_id", cp_role_id);
        map.put("cp_role_level", cp_role_level);
        map.put("cp_service_id", cp_service_id);
        map.put("cp_role_name", cp_role_name);//角色名
        map.put("cp_product_name", cp_product_name);//商品名
        map.put("cp_other", cp_other);
        map.put("os", "1");
        map.put("is_use_coupon", is_use_coupon);
        map.put("coupon_id", coupon_id);
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, wIndex, httpGetDataListener).execute();
    }

    //闪验自动登录接口
    public void shanYanLogin(Context context, String token, String ip, String appid, String appkey, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Forwards the token, ip, appid and appkey from the caller unchanged, together with the
        // device fields, to the auto-login path.
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("ip", ip);
        map.put("appid", appid);
        map.put("appkey", appkey);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("ad_id", ad_id);
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, loginAutoLogin, httpGetDataListener).execute();
    }

    //角色游戏登录信息上报
    public void roleLogin(Context context, String Authorization, String ad_id, String cp_role_id, String cp_role_name, String cp_role_level, String cp_service_id, HttpGetDataListener httpGetDataListener) {
        // Role values arrive as separate strings here, while roleInfoBean supplies them in
        // roleLogin2. Both send the same keys to the same reportRoleLogin path.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("cp_role_id", cp_role_id);
        map.put("cp_role_name", cp_role_name);
        map.put("cp_role_level", cp_role_level);
        map.put("cp_service_id", cp_service_id);
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, reportRoleLogin, httpGetDataListener).execute();
    }

    //角色游戏登录信息上报
    public void roleLogin2(Context context, RoleInfoBean roleInfoBean, String Authorization, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Produces the same request as roleLogin, but reads id, nickname, level and sid from the
        // bean; a null bean fails here before any task is created.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("cp_role_id", roleInfoBean.getId());
        map.put("cp_role_name", roleInfoBean.getNickname());
        map.put("cp_role_level", roleInfoBean.getLevel());
        map.put("cp_service_id", roleInfoBean.getSid());
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, reportRoleLogin, httpGetDataListener).execute();
    }

    //第三方登录
    public void thirdPartyLogin(Context context, String ad_id, String third_info, HttpGetDataListener httpGetDataListener) {
        // The whole third-party payload arrives as one string in third_info and is sent as a
        // single value, without being parsed here.
        Map<String, String> map = new HashMap<>();
        map.put("ad_id", ad_id);
        map.put("third_info", third_info);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, thirdPartyLogin, httpGetDataListener).execute();
    }

    //第三方创建订单
    public void thirdPartyOrderId(Context context, String sdk_key, String ad_id, String cp_order_money, String cp_role_id, String cp_role_level, String cp_service_id, String cp_role_name, String cp_product_name, String cp_other, String token, HttpGetDataListener httpGetDataListener) {
        // Carries sdk_key on top of the keys orderIndex sends, and posts them to the
        // thirdParty/createOrder path instead.
        Map<String, String> map = new HashMap<>();
        map.put("sdk_key", sdk_key);
        map.put("ad_id", ad_id);
        map.put("cp_order_money", cp_order_money);
        map.put("cp_role_id", cp_role_id);
        map.put("cp_role_level", cp_role_level);
        map.put("cp_service_id", cp_service_id);
        map.put("cp_role_name", cp_role_name);
        map.put("cp_product_name", cp_product_name);
        map.put("cp_other", cp_other);
        map.put("token", token);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, thirdPartyOrderId, httpGetDataListener).execute();
    }

    //获取优惠券信息
    public void couponGetCoupon(Context context, String Authorization, String ad_id, int page, int count, HttpGetDataListener httpGetDataListener) {
        // The int page and count become decimal strings by concatenation; for example, page 2 and
        // count 10 are sent as "2" and "10". No bounds are checked, so 0 or negative values go out
        // as they are.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("page", page + "");
        map.put("count", count + "");
        new DouYouPostAsyncTask(map, couponGetCoupon, httpGetDataListener).execute();
    }

    //获取充值明细
    public void ballRecharge(Context context, String Authorization, String ad_id, int page, int count, HttpGetDataListener httpGetDataListener) {
        // Same paging keys as couponGetCoupon (page and count), posted to the recharge-details
        // path.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("page", page + "");
        map.put("count", count + "");
        new DouYouPostAsyncTask(map, ballRecharge, httpGetDataListener).execute();
    }

    //获取头像
    public void ballGetUserHeadPhoto(Context context, String Authorization, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Needs only the token and ad_id; no paging or device fields are added.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        new DouYouPostAsyncTask(map, ballGetUserHeadPhoto, httpGetDataListener).execute();
    }


    //分页获取公告列表
    public void ballGetNotice(Context context, String Authorization, String ad_id, int page, int rows, HttpGetDataListener httpGetDataListener) {
        // Pages with the key rows, not count as in couponGetCoupon; both ints are converted by
        // concatenation, so page 1 and rows 20 become "1" and "20".
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("page", page + "");
        map.put("rows", rows + "");
        new DouYouPostAsyncTask(map, ballGetNotice, httpGetDataListener).execute();
    }


    //若玩家有客服随访的信息，返回客服随访内容
    public void ballGetStaffInfo(Context context, String Authorization, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Sends only the token and ad_id; what follow-up content comes back is decided by the
        // server.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        new DouYouPostAsyncTask(map, ballGetStaffInfo, httpGetDataListener).execute();
    }


    //账号详情礼包
    public void giftGetGiftCode(Context context, String Authorization, String ad_id, int page, int rows, HttpGetDataListener httpGetDataListener) {
        // Paged like ballGetNotice, using page and rows, against gift/getGiftCode.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("page", page + "");
        map.put("rows", rows + "");
        new DouYouPostAsyncTask(map, giftGetGiftCode, httpGetDataListener).execute();
    }

    //账号详情领取礼包
    public void giftReceive(Context context, String Authorization, String ad_id, String gift_code_id, HttpGetDataListener httpGetDataListener) {
        // Posts the chosen gift_code_id with the token and ad_id to the gift/receive path.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("gift_code_id", gift_code_id);
        new DouYouPostAsyncTask(map, giftReceive, httpGetDataListener).execute();
    }

    //获取后台礼包列表
    public void getGiftList(Context context, String Authorization, String ad_id, HttpGetDataListener httpGetDataListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        // This one uses the GET task, so the same map goes through DouYouGetAsyncTask instead of
        // the POST one.
        new DouYouGetAsyncTask(map, giftList, httpGetDataListener).execute();
    }

    //领取礼包（新）
    public void getGiftReceive(Context context, String Authorization, String ad_id, String gift_code_id, HttpGetDataListener httpGetDataListener) {
        // Sends only Authorization and gift_code_id, by GET, to the path in the giftReceive field,
        // which giftReceive(...) also posts to.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("gift_code_id", gift_code_id);
        new DouYouGetAsyncTask(map, giftReceive, httpGetDataListener).execute();
    }

    //判断账号是否为实名认证
    public void ballIsReal(Context context, String Authorization, HttpGetDataListener httpGetDataListener) {
        // A GET carrying only the token; the answer comes back through the listener.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", Authorization);
        new DouYouGetAsyncTask(map, ballIsReal, httpGetDataListener).execute();
    }


    //轮询订单状态
    public void orderStatus(Context context, String Authorization, String order_id, HttpGetDataListener httpGetDataListener) {
        // Each call sends exactly one request; any repeated polling has to come from the caller
        // invoking this again.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("order_id", order_id);
        new DouYouPostAsyncTask(map, orderStatus, httpGetDataListener).execute();
    }

    //角色上报已有账号
    public void reportGetAccountList(Context context, HttpGetDataListener httpGetDataListener) {
        // Identifies the device only by uuid and the Constant values; no ad_id or os is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, reportGetAccountList, httpGetDataListener).execute();
    }

    //游戏接收广告点击行为上报
    public void gameAdvert(Context context, String ad_id, HttpGetDataListener httpGetDataListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_id", ad_id);
        // The ad_id is the only parameter, with no device or user data.
        new DouYouPostAsyncTask(map, gameAdvert, httpGetDataListener).execute();
    }

    //H5广告点击行为上报
    public void h5ReportClick(Context context, String ad_id, String location_id, String uid, HttpGetDataListener httpGetDataListener) {
        // Adds location_id and uid to the device fields; both strings are sent as given.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_id", ad_id);
        map.put("os", "1");
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("location_id", location_id);
        map.put("uid", uid);
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, h5ReportClick, httpGetDataListener).execute();
    }

    //参数设置
    public void aPayIndex(Context context, String order_id,  HttpGetDataListener httpGetDataListener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        // A GET with only order_id, so the order must already exist, for example from orderIndex.
        new DouYouGetAsyncTask(map, aPayIndex, httpGetDataListener).execute();
    }

    //微信内部参数设置
    public void wPayIndex(Context context, String order_id,String is_use_coupon,String coupon_id, HttpGetDataListener httpGetDataListener) {
        // Posts the order with the coupon flag and coupon id; these are passed as strings and are
        // not checked against each other here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        map.put("is_use_coupon", is_use_coupon);
        map.put("coupon_id", coupon_id);
        new DouYouPostAsyncTask(map, wPayIndex, httpGetDataListener).execute();
    }
    //平台币订单获取支付参数
    public void paygoods(Context context, String order_id,String token, HttpGetDataListener httpGetDataListener) {
        // Sends order_id with a token and uuid to the /pfc/pay path.
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_id", order_id);
        map.put("token", token);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        new DouYouPostAsyncTask(map, paygoods, httpGetDataListener).execute();
    }

    //创建订单
    public void orderIndex(Context context, String ad_id, String cp_order_money, String cp_role_id, String cp_role_level, String cp_service_id, String cp_role_name, String cp_product_name, String cp_other, String token, HttpGetDataListener httpGetDataListener) {
        // The same order keys as thirdPartyOrderId except sdk_key, posted to order/index.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_id", ad_id);
        map.put("cp_order_money", cp_order_money);
        map.put("cp_role_id", cp_role_id);
        map.put("cp_role_level", cp_role_level);
        map.put("cp_service_id", cp_service_id);
        map.put("cp_role_name", cp_role_name);
        map.put("cp_product_name", cp_product_name);
        map.put("cp_other", cp_other);
        map.put("token", token);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, orderIndex, httpGetDataListener).execute();
    }

    //发布后台数据到oceanengine
    public void oceanengineReport(Context context, String event_type, String data, String ad_id, HttpGetDataListener httpGetDataListener) {
        // The data string goes through unchanged, so any encoding of the event payload must
        // already be done by the caller.
        Map<String, String> map = new HashMap<String, String>();
        map.put("event_type", event_type);
        map.put("os", "1");
        map.put("data", data);
        map.put("ad_id", ad_id);
        new DouYouPostAsyncTask(map, oceanengineReport, httpGetDataListener).execute();
    }

    //平台币充值，获取商品列表
    public void plaformratio(Context context, String token, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Asks for the goods list with the token, ad_id and uuid only.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        new DouYouPostAsyncTask(map, goods, httpGetDataListener).execute();
    }

    //平台币充值，创建订单
    public void creategoodsorder(Context context, String token, String ad_id, String order_money, HttpGetDataListener httpGetDataListener) {
        // order_money is a caller-supplied string; no amount check is done before it is sent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("order_money", order_money);
        new DouYouPostAsyncTask(map, creategoodsorder, httpGetDataListener).execute();
    }

    //平台币充值，公众号支付
    public void goodsPayment(Context context, String token, String ad_id, String order_id, HttpGetDataListener httpGetDataListener) {
        // Sends an existing order_id from creategoodsorder with the same three identity keys as
        // the other /pfc calls.
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", token);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("order_id", order_id);
        new DouYouPostAsyncTask(map, pfc_wxPay, httpGetDataListener).execute();
    }

    //获取各个模块的信息是否显示
    public void ballGetConfig(Context context, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Only ad_id is sent, so this can run before login.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ad_id", ad_id);
        new DouYouPostAsyncTask(map, ballGetConfig, httpGetDataListener).execute();
    }

    //获取用户信息
    public void ballGetUserInfo(Context context, String Authorization, HttpGetDataListener httpGetDataListener) {
        // A GET with the token and uuid; because the uuid comes from the Context, a different
        // device gives a different value here.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Authorization", Authorization);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        new DouYouGetAsyncTask(map, ballUserInfo, httpGetDataListener).execute();
    }

    //第三方查询是否符合领取启动礼包条件接口
    public void thirdPartyYwHaveQuestionnaire(Context context, String user_id, String role_id, HttpGetDataListener httpGetDataListener) {
        // Sends user_id and role_id by GET with no token or device fields.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("role_id", role_id);
        new DouYouGetAsyncTask(map, thirdPartyYwHaveQuestionnaire, httpGetDataListener).execute();
    }

    //穿山甲激励视频广告领取激励接口
    public void csjAdvertCreateInspire(Context context, String cp_advert_order_id, String user_id, String role_id, String ad_id, HttpGetDataListener httpGetDataListener) {
        // Sends the caller's cp_advert_order_id with user, role and ad ids plus the full device
        // fields.
        Map<String, String> map = new HashMap<>();
        map.put("cp_advert_order_id", cp_advert_order_id);
        map.put("user_id", user_id);
        map.put("role_id", role_id);
        map.put("ad_id", ad_id);
        map.put("uuid", DeviceUtil.getAndroidId(context));
        map.put("os", "1");
        map.put("android_id", Constant.androidId);
        map.put("imei", Constant.imei);
        map.put("oaid", Constant.oaid);
        map.put("is_simulator", Constant.isSimulator + "");
        new DouYouPostAsyncTask(map, csjAdvertCreateInspire, httpGetDataListener).execute();
    }

    //登陆界面公告
    public void LoginNotice(Context context, String Authorization, String ad_id, String s_time, HttpGetDataListener httpGetDataListener) {
        // Sends the token, ad_id and s_time by GET; s_time is forwarded as a string and not parsed
        // here.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("s_time", s_time);
        new DouYouGetAsyncTask(map, loginnotice, httpGetDataListener).execute();
    }
    //游戏内公告
    public void GameNotice(Context context, String Authorization, String ad_id, String s_time, HttpGetDataListener httpGetDataListener) {
        // Same keys as LoginNotice, sent to the in-game notice path.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("s_time", s_time);
        new DouYouGetAsyncTask(map, gamenotice, httpGetDataListener).execute();
    }
    //支付公告
    public void PayNotice(Context context, String Authorization, String ad_id, String s_time, HttpGetDataListener httpGetDataListener) {
        // Same keys as LoginNotice, sent to the pay notice path.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", Authorization);
        map.put("ad_id", ad_id);
        map.put("s_time", s_time);
        new DouYouGetAsyncTask(map, paynotice, httpGetDataListener).execute();
    }
    //屏蔽公告
    public void ShieldNotice(Context context, String Authorization, String notice_id, String s_time, HttpGetDataListener httpGetDataListener) {
        // Replaces ad_id with notice_id, naming the notice to be filtered, and keeps the token and
        // s_time.
        Map<String, String> map = new HashMap<>();
        map.put("Authorization", Authorization);
        map.put("notice_id", notice_id);
        map.put("s_time", s_time);
        new DouYouGetAsyncTask(map, shieldnotice, httpGetDataListener).execute();
    }
    //查询上报信息
    public void reportGetInfo(Context context, String ad_id, HttpGetDataListener httpGetDataListener) {
        // A GET with only ad_id, to report/getInfo.
        Map<String, String> map = new HashMap<>();
        map.put("ad_id", ad_id);
        new DouYouGetAsyncTask(map, reportGetInfo, httpGetDataListener).execute();
    }
}
