/*
 * Process-wide static fields shared across the SDK. DouYou.init fills the device fields,
 * DouYouManage fills the user and configuration fields after its login and config requests, and
 * DouYou.showLogout clears the user fields.
 */
package com.sdk.douyou;

/**
 * SDK 全局状态：设备信息、登录用户信息、个人中心配置、公告。
 */
public class Constant {
    //SDK 版本号
    public static String sdkBan = "1.0.0";
    //设备信息
    public static String androidId = "";
    public static String imei = "";
    /**
     * Set only by the device id callback in DouYou.init; on failure it keeps its earlier value.
     */
    public static String oaid = "";
    public static boolean isSimulator = false;
    public static String adId;
    //登录状态
    public static boolean isLogin = false;
    //主动点击切换账号
    public static boolean fromQieUser = false;
    public static boolean IsFirstTBall = false;
    public static boolean isInitShanYan = false;
    //隐私协议是否已同意（SharedPreferences 的 key）
    public static String IsFirstTTAgree = "IsFirstTTAgree";
    //用户信息
    public static String user_info_phone = "";
    public static String user_info_idname = "";
    public static String user_info_idcard = "";
    /**
     * Kept as a string; DouYouManage.enterBefore sets it to "0" when the reply lacks the field.
     */
    public static String platform_currency = "0";
    //个人中心配置
    public static String MoreGameUrl = "";
    public static String kf_link = "";
    public static String kf_info = "";
    public static int platform_currency_status = 0;
    public static String platform_currency_tips = "";
    //公告
    public static String douyou_more_notice_msg = "";
    public static String douyou_notice_title = "";
    public static String douyou_notice_content = "";
    public static String douyou_notice_id = "";
}
