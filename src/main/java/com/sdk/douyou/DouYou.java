/*
 * Singleton entry point the game calls after DouYou.init. init stores the game activity and
 * listener, collects device ids, starts the user, pay and ad modules, reports activation and
 * fetches configuration. login, pay, cashOut and CheckOrder call IApi and report back through the
 * listener, and order status is polled every 2 seconds until paid or out of tries. Saved accounts
 * live as a JSON array in SpUtil under one key, newest first. Activity callbacks are fanned out to
 * registered DouyouActivityCallback objects in registration order, and the application hooks keep
 * the Application for getSDKParams.
 */
package com.sdk.douyou;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sdk.douyou.activity.DouYouExitActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.activity.DouYouPointPhoneLoginActivity;
import com.sdk.douyou.activity.DouYouPointShanYanLoginActivity;
import com.sdk.douyou.activity.ThirstPayWebViewActivity;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.dialog.DouYouQuickLoginDialog;
import com.sdk.douyou.dialog.FloatBallBindPhoneDialog;
import com.sdk.douyou.dialog.FloatBallPasswordDialog;
import com.sdk.douyou.dialog.FloatBallRealNameDialog;
import com.sdk.douyou.dialog.PaymentDialog;
import com.sdk.douyou.dialog.RealNameAuthDialog;
import com.sdk.douyou.fun.DouYouGroMore;
import com.sdk.douyou.fun.DouyouPay;
import com.sdk.douyou.fun.DouyouPluginFactory;
import com.sdk.douyou.fun.DouyouUser;
import com.sdk.douyou.fun.KuaiShouSDK;
import com.sdk.douyou.fun.TouTiaoSDK;
import com.sdk.douyou.listen.AppIdsUpdater;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.listen.DouyouActivityCallback;
import com.sdk.douyou.listen.DouyouApplicationListener;
import com.sdk.douyou.util.DeviceUtil;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.DouYouSimulatorCheck;
import com.sdk.douyou.util.GameCofigUtil;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.MiitHelper;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;
import com.sdk.douyou.util.net.DouYouPostAsyncTask.HttpGetDataListener;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 入口：游戏通过它初始化、登录、支付、上报，并把 Activity 与 Application 的回调转给它。
 */
public class DouYou implements DouyouActivityCallback, DouyouApplicationListener {
    /**
     * Created on the first getInstance call; the synchronized getter keeps concurrent first calls
     * from building two instances.
     */
    private static DouYou instance;

    //游戏的 Activity
    public Activity context;
    /**
     * Null until a login stores it. pay, cashOut and CheckOrder send an empty token while it is
     * null, and showLogout resets it to null.
     */
    public LoginSuccessBean loginSuccessBean;
    //大于 0 时登录需要实名
    public int authStatus;
    /**
     * Set by onDyProxyCreate; getSDKParams prefers it over the activity's Application, so
     * meta-data can be read before init.
     */
    public Application BaLe_application;
    /**
     * Set by init and used without a null check on the result paths below, so init must come
     * before any of them.
     */
    public DouYouSDKListener douYouSDKListener;

    /**
     * Callbacks are kept in registration order and may be added twice; each forwarded event
     * reaches an entry once per registration.
     */
    private final List<DouyouActivityCallback> activityCallbacks = new ArrayList<>();
    //待查询的订单
    private final List<OrderInfoBean> orders = new ArrayList<>();

    private DouYou() {
    }

    public static synchronized DouYou getInstance() {
        if (instance == null) {
            instance = new DouYou();
        }
        return instance;
    }

    public void init(Activity activity, DouYouSDKListener listener) {
        // Both fields are set first because getAdId below reads meta-data through context.
        context = activity;
        douYouSDKListener = listener;
        LogUtil.setDebug("true".equals(GameCofigUtil.getIsDebug(activity)));
        Constant.androidId = DeviceUtil.getAndroidId(activity);
        Constant.isSimulator = DouYouSimulatorCheck.getInstance().readSysProperty(activity);
        Constant.adId = getAdId();
        // Constant.oaid changes only when OnIdsAvalid runs; onFailed just logs and leaves the
        // field as it was.
        new MiitHelper(new AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String ids) {
                Constant.oaid = ids;
            }

            @Override
            public void onFailed(String error) {
                LogUtil.debug("OAID 获取失败" + error);
            }
        }).getDeviceIds(activity);
        DouyouUser.getInstance().init();
        DouyouPay.getInstance().init();
        DouYouGroMore.getInstance().init();
        IApi.getInstance().reportActive(getAdId(), activity, new HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    // optInt yields 0 when auth_status is missing, so authStatus becomes 0 in that
                    // case; a reply that is not JSON leaves the previous value.
                    authStatus = new JSONObject(data).optInt("auth_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String fail) {
                LogUtil.debug("激活上报失败：" + fail);
            }
        });
        // getConfig reads context and the ad id from this singleton, so it must follow the
        // assignments above.
        DouYouManage.getInstance().getConfig();
    }

    /**
     * 登录入口：有保存的账号走快速登录，配置了闪验走一键登录，否则按上次的登录方式打开登录页。
     */
    public void login() {
        // Precedence is saved accounts, then a non-empty app id from GameCofigUtil, then the
        // stored login habit. For example, no saved accounts, an empty app id and habit 2 open the
        // phone login page. A missing habit defaults to 1 and opens account login.
        if (!getUser().isEmpty()) {
            new DouYouQuickLoginDialog().show(context.getFragmentManager(), "DouYouQuickLoginDialog");
        } else if (!TextUtils.isEmpty(GameCofigUtil.getShanYanAppId(context))) {
            context.startActivity(new Intent(context, DouYouPointShanYanLoginActivity.class));
        } else if (SpUtil.getInstance().getInt("phone_login_habituation", 1) == 2) {
            context.startActivity(new Intent(context, DouYouPointPhoneLoginActivity.class));
        } else {
            showAccountLogin(context);
        }
    }

    public void showAccountLogin(Context context) {
        context.startActivity(new Intent(context, DouYouPointLoginActivity.class));
    }

    /**
     * 支付：先在平台创建订单，再由渠道支付插件或支付页面完成支付。
     */
    public void pay(final OrderInfoBean order) {
        // The token is "" when nobody is logged in; the platform reply decides both the order
        // fields and which payment path runs.
        IApi.getInstance().orderIndex(context, getAdId(), order.getCpOrderMoney(), order.getRoleId(), order.getRoleLevel(),
                order.getRoleServiceId(), order.getRoleName(), order.getProductName(), order.getOther(),
                loginSuccessBean == null ? "" : loginSuccessBean.getToken(), new HttpGetDataListener() {
                    @Override
                    public void getData(String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            // The order_id in the reply is stored through setXxx, and CheckOrder
                            // later queries the order by getXxx.
                            order.setXxx(object.optString("order_id"));
                            order.setDiscount_money(object.optString("discount_money", "0"));
                            // A missing discount_money becomes "0", and a missing true_money falls
                            // back to the game's own amount. For example, a reply with only
                            // order_id and a game amount of "6" yields a discount of "0" and a
                            // true money of "6".
                            order.setTrue_money(object.optString("true_money", order.getCpOrderMoney()));
                            String payChannelUrl = object.optString("pay_channel_url");
                            // A pay plugin that supports "pay" wins. Otherwise a non-empty
                            // pay_channel_url opens the web payment page with the order attached,
                            // and failing both, the built-in PaymentDialog is shown.
                            if (DouyouPay.getInstance().isSupport("pay")) {
                                DouyouPay.getInstance().pay(order);
                            } else if (!TextUtils.isEmpty(payChannelUrl)) {
                                Intent intent = new Intent(context, ThirstPayWebViewActivity.class);
                                intent.putExtra("pay_channel_url", payChannelUrl);
                                intent.putExtra("orderInfoBean", order);
                                context.startActivity(intent);
                            } else {
                                PaymentDialog paymentDialog = new PaymentDialog(context, ResourceUtil.getStyleId(context, "dy_main_dialog_theme"));
                                paymentDialog.setOrderInfo(order);
                                paymentDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON is treated as a payment failure, so
                            // the game still hears a result.
                            douYouSDKListener.onPayResult(DouYouSDKListener.CODE_PAY_FAIL, order);
                        }
                    }

                    @Override
                    public void Fail(String fail) {
                        // The error text is shown to the player before the game is told the
                        // payment failed.
                        DouYouManage.getInstance().showNormalDialog(context, fail);
                        douYouSDKListener.onPayResult(DouYouSDKListener.CODE_PAY_FAIL, order);
                    }
                });
    }

    /**
     * 提现上报，结果以 CODE_CASH_OUT 回调给游戏。
     */
    public void cashOut(RoleInfoBean roleInfoBean) {
        // Success and failure both report CODE_CASH_OUT. The game can tell them apart only by the
        // string, which is either the raw reply or the failure text.
        IApi.getInstance().cashOut(context, roleInfoBean, loginSuccessBean == null ? "" : loginSuccessBean.getToken(), getAdId(), new HttpGetDataListener() {
            @Override
            public void getData(String data) {
                douYouSDKListener.onResult(DouYouSDKListener.CODE_CASH_OUT, data);
            }

            @Override
            public void Fail(String fail) {
                douYouSDKListener.onResult(DouYouSDKListener.CODE_CASH_OUT, fail);
            }
        });
    }

    public void exit() {
        DouyouUser.getInstance().exit();
        context.startActivity(new Intent(context, DouYouExitActivity.class));
    }

    /**
     * 保存过的账号，最近登录的在前。
     */
    public ArrayList<UserInfoBean> getUser() {
        ArrayList<UserInfoBean> users = new ArrayList<>();
        try {
            // Reads the list stored under douyou_user_list, defaulting to "[]" so a first run
            // yields an empty list.
            JSONArray array = new JSONArray(SpUtil.getInstance().getString("douyou_user_list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                UserInfoBean userInfoBean = new UserInfoBean();
                // optString gives "" for a missing username or password.
                userInfoBean.setUsername(array.getJSONObject(i).optString("username"));
                userInfoBean.setPassword(array.getJSONObject(i).optString("password"));
                users.add(userInfoBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    public void setUser(UserInfoBean userInfoBean) {
        ArrayList<UserInfoBean> users = getUser();
        // Index 0 keeps the newest account first. An older entry with the same username is not
        // removed here, so it stays later in the list.
        users.add(0, userInfoBean);
        saveUsers(users);
    }

    public void removeUserByAccount(String account) {
        ArrayList<UserInfoBean> users = getUser();
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i, so every entry with that username is removed.
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getUsername().equals(account)) {
                users.remove(i);
            }
        }
        saveUsers(users);
    }

    private void saveUsers(List<UserInfoBean> users) {
        // The stored value is replaced wholesale. If building an entry throws, users already added
        // are still saved and later ones are lost.
        JSONArray array = new JSONArray();
        try {
            for (UserInfoBean user : users) {
                array.put(new JSONObject().put("username", user.getUsername()).put("password", user.getPassword()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SpUtil.getInstance().putString("douyou_user_list", array.toString());
    }

    public String getAdId() {
        // Read from the activity's meta-data on every call, so it needs init to have set context.
        return DouYouSDKTools.getMetaData(context, "DY_AD_ID");
    }

    /**
     * 应用的 meta-data。初始化前（如启动页）从游戏 Application 读取。
     */
    public Bundle getSDKParams() {
        // If neither BaLe_application nor context is set, context.getApplication() throws a
        // NullPointerException.
        Application application = BaLe_application != null ? BaLe_application : context.getApplication();
        return DouyouPluginFactory.getInstance().getMetaData(application);
    }

    public void showFloatBall(Context context) {
        // The context is cast to Activity, so callers must pass an activity.
        DYFloatViewManager.getInstance((Activity) context).showFloatView();
    }

    public void showRealNameAuth(Context context) {
        new RealNameAuthDialog(context, ResourceUtil.getStyleId(context, "dy_main_dialog_theme")).show();
    }

    public void showFloatFuncModifyPassword(Context context) {
        new FloatBallPasswordDialog(context, ResourceUtil.getStyleId(context, "dy_main_dialog_theme")).show();
    }

    public void showFloatFuncRealName(Context context) {
        new FloatBallRealNameDialog(context, ResourceUtil.getStyleId(context, "dy_main_dialog_theme")).show();
    }

    public void showFloatFuncBindPhone(Context context) {
        new FloatBallBindPhoneDialog(context, ResourceUtil.getStyleId(context, "dy_main_dialog_theme")).show();
    }

    /**
     * 退出登录：清除登录信息，移除悬浮球，通知游戏，再打开登录（主动切换账号时直接打开账号登录页）。
     */
    public void showLogout(Context context) {
        // User state is cleared before the listener hears CODE_LOGOUT, so the game sees a
        // logged-out SDK while handling it.
        loginSuccessBean = null;
        Constant.isLogin = false;
        Constant.user_info_phone = "";
        Constant.user_info_idname = "";
        Constant.user_info_idcard = "";
        // Boolean.TRUE.equals treats anything but true, including null, as not shown.
        if (Boolean.TRUE.equals(DYFloatViewManager.isShow)) {
            DYFloatViewManager.getInstance(this.context).removeFloatView();
        }
        douYouSDKListener.onResult(DouYouSDKListener.CODE_LOGOUT, "");
        // The flag is reset here, so only the logout that follows a deliberate switch goes
        // straight to account login; later logouts run the full login choice.
        if (Constant.fromQieUser) {
            Constant.fromQieUser = false;
            showAccountLogin(context);
        } else {
            login();
        }
    }

    public void setOrders(OrderInfoBean order) {
        // Removing first keeps one entry per equal order and moves a re-added order to the end.
        orders.remove(order);
        orders.add(order);
    }

    /**
     * 查询订单状态，未支付时隔 2 秒再查，最多查 checkTimes 次，结果以 onPayResult 回调给游戏。
     */
    public void CheckOrder(final OrderInfoBean order) {
        // The token is "" while nobody is logged in; each query either ends the order or schedules
        // another through checkAgain.
        IApi.getInstance().orderStatus(context, loginSuccessBean == null ? "" : loginSuccessBean.getToken(), order.getXxx(), new HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    // Only status 1 counts as paid. Any other status, a missing field or an
                    // unparsable reply falls through to checkAgain, just like a failed request.
                    if (new JSONObject(data).optInt("status") == 1) {
                        orders.remove(order);
                        douYouSDKListener.onPayResult(DouYouSDKListener.CODE_PAY_SUCCESS, order);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                checkAgain(order);
            }

            @Override
            public void Fail(String fail) {
                checkAgain(order);
            }
        });
    }

    private void checkAgain(final OrderInfoBean order) {
        // checkTimes counts the queries left, including the one just made. For example, starting
        // at 3, the first and second misses leave 2 and 1 and retry, and the third leaves 0 and
        // reports CODE_PAY_FAIL, so there are 3 queries in all. A start of 0 or 1 gives a single
        // query.
        order.setCheckTimes(order.getCheckTimes() - 1);
        if (order.getCheckTimes() > 0) {
            // Retries are posted to the main looper 2000 ms later rather than run inline.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    CheckOrder(order);
                }
            }, 2000);
        } else {
            // The order is dropped from the pending list before the failure is reported, as on the
            // success path.
            orders.remove(order);
            douYouSDKListener.onPayResult(DouYouSDKListener.CODE_PAY_FAIL, order);
        }
    }

    public void setActivityCallback(DouyouActivityCallback callback) {
        activityCallbacks.add(callback);
    }

    public void removeActivityCallback(DouyouActivityCallback callback) {
        activityCallbacks.remove(callback);
    }

    //回调执行中可能移除自身，所以遍历副本
    private List<DouyouActivityCallback> callbacks() {
        return new ArrayList<>(activityCallbacks);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Every forwarder below walks the copy from callbacks() in registration order, so a
        // callback added during the loop is first called on the next event.
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onCreate(bundle);
        }
    }

    @Override
    public void onStart() {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onStart();
        }
    }

    @Override
    public void onPause() {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onPause();
        }
    }

    @Override
    public void onResume() {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onResume();
        }
    }

    @Override
    public void onStop() {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onDestroy();
        }
    }

    @Override
    public void onRestart() {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onRestart();
        }
    }

    @Override
    public void onBackPressed() {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        for (DouyouActivityCallback callback : callbacks()) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    @Override
    public void onDyProxyCreate(Application application) {
        // Keeps the Application for getSDKParams, then initializes two plugin SDK singletons.
        BaLe_application = application;
        TouTiaoSDK.getInstance().init();
        KuaiShouSDK.getInstance().init();
    }

    /**
     * This hook and the remaining application hooks do nothing.
     */
    @Override
    public void onDyProxyAttachBaseContext(Application application) {
    }

    @Override
    public void onDyProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onDyProxyTerminate(Application application) {
    }

    @Override
    public void onDyProxyLowMemory() {
    }

    @Override
    public void onDyProxyTrimMemory(int level) {
    }
}
