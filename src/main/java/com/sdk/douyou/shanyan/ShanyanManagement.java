/*
 * Runs one-tap phone-number login through OneKeyLoginManager and turns the resulting token into a
 * platform account. The chain starts in ShanYanInit, which shows a non-cancellable loading dialog
 * and initialises the SDK. On success it moves to ShanYanPrefetchNumber, which falls back to
 * account login on failure. Next ShanYanLogin opens the auth page, and with a token platformLogin
 * posts it to the server and stores a LoginSuccessBean on DouYou. Steps share progressDialog,
 * which callbacks dismiss as the flow ends or hands over, and Constant.isInitShanYan records
 * whether init succeeded.
 */
package com.sdk.douyou.shanyan;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.dialog.DouYouSaveScreensDialog;
import com.sdk.douyou.util.DouYouNetWorkUtils;
import com.sdk.douyou.util.GameCofigUtil;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanManagement {

    /**
     * volatile, so a thread that sees the reference also sees a fully constructed instance.
     */
    private static volatile ShanyanManagement shanyanManagement;
    /**
     * Replaced on every ShanYanInit call. The later callbacks dismiss it, so each path reaching
     * them must have passed through ShanYanInit first.
     */
    private Dialog progressDialog;
    private ShanyanManagement() {

    }

    /**
     * Takes the class lock on every call, which keeps creation to one instance across threads.
     */
    public static ShanyanManagement getInstance() {
        synchronized (ShanyanManagement.class) {
            if (shanyanManagement == null) {
                shanyanManagement = new ShanyanManagement();
            }
        }
        return shanyanManagement;
    }

    public void ShanYanInit(String appId, Context context) {
        // Style, layout, colour and view ids are looked up by resource name through ResourceUtil,
        // so these names must exist in the host's resources.
        progressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "douyou_progress_dialog"));
        progressDialog.setContentView(ResourceUtil.getLayoutId(context, "douyou_load_dialog"));
        progressDialog.getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(context, "transparent"));
        TextView msg = progressDialog.findViewById(ResourceUtil.getId(context, "dy_dialog_tv_loadingmsg"));

        msg.setText("游戏加载中");
        // Back presses and outside touches cannot close the dialog, so only the callbacks below
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        LogUtil.debug("shanyan appid : " + appId);
        OneKeyLoginManager.getInstance().setDebug(true);
        OneKeyLoginManager.getInstance().init(context, appId, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                LogUtil.debug("闪验初始化code:" + code);
                LogUtil.debug("闪验初始化result:" + result);
                // Only code 1022 counts as success, and result is just logged. Failure clears
                // isInitShanYan, so the next ShanYanLogin runs this init again.
                if (code == 1022) {
                    Constant.isInitShanYan = true;
                    LogUtil.debug("闪验初始化成功");
                    ShanYanPrefetchNumber(context);
                } else {
                    progressDialog.dismiss();
                    LogUtil.debug("闪验初始化失败");
                    Constant.isInitShanYan = false;
                    // The failure toast uses DouYou's stored context rather than the context
                    // passed in.
                    Toast.makeText(DouYou.getInstance().context, "闪验初始化失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void ShanYanPrefetchNumber(Context context) {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                LogUtil.debug("预取号： code==" + code + "   result==" + result);
                // Any code other than 1022 shows a toast and sends the player to account login
                // with the context passed to ShanYanInit.
                if (code != 1022) {
                    // 预取号失败，改走账号登录
                    Toast.makeText(context, "数据网络未开启,请打开手机移动数据后重启下游戏或进行账号登录", Toast.LENGTH_SHORT).show();
                    DouYou.getInstance().showAccountLogin(context);
                    progressDialog.dismiss();
                } else {
                    // Success continues with DouYou's stored context, and the loading dialog stays
                    // up until the auth-page listener fires.
                    ShanYanLogin(DouYou.getInstance().context);
                }
            }
        });
    }

    public void ShanYanLogin(Context context) {
        // Until init has succeeded, the else branch runs the whole init and prefetch chain, which
        // ends by calling this method again with isInitShanYan set.
        if (Constant.isInitShanYan) {
            // The same getAConfig result is built twice and passed for both theme arguments.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(ShanYanConfigUtils.getAConfig(context), ShanYanConfigUtils.getAConfig(context));
            OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                @Override
                public void getOpenLoginAuthStatus(int code, String result) {
                    LogUtil.debug("日志:" + "code=" + code + "result=" + result);
                    // Dismisses the loading dialog whatever code the SDK reports for opening the
                    // page.
                    progressDialog.dismiss();
                }
            }, new OneKeyLoginListener() {
                @Override
                public void getOneKeyLoginStatus(int code, String result) {
                    // The device IP and app id are gathered on every login result, before the code
                    // is checked.
                    DouYouNetWorkUtils.getIPAddress(context);
                    String phoneIp = DouYouNetWorkUtils.getPhoneIp();
                    String shanYanAppId = GameCofigUtil.getShanYanAppId(context);
                    LogUtil.debug("phoneIp : " + phoneIp + "shanYanAppId : " + shanYanAppId);
                    LogUtil.debug("日志:" + "code=" + code + "result=" + result);
                    // result is parsed as JSON only for code 1000. A parse failure dismisses the
                    // dialog. The token goes to the platform, which logs the phone's account in.
                    if (code == 1000) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Only the token field of the result is used. A missing key throws and
                            // lands in the catch below.
                            platformLogin(context, jsonObject.getString("token"), phoneIp, shanYanAppId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }
            });
        } else {
            ShanYanInit(GameCofigUtil.getShanYanAppId(context), context);
        }
    }

    /**
     * 闪验登录平台账号。新账号先展示账号密码（DouYouSaveScreensDialog 保存截图并继续登录）。
     */
    private void platformLogin(final Context context, String token, String ip, String appId) {
        // Posts the token, device IP, app id and app key with DouYou's ad id. The reply arrives on
        // getData or Fail below.
        IApi.getInstance().shanYanLogin(context, token, ip, appId, GameCofigUtil.getShanYanAppKey(context), DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                // Dismissed before parsing, so the dialog closes even when the reply fails to
                // parse.
                progressDialog.dismiss();
                try {
                    JSONObject objdata = new JSONObject(returnData);
                    // member_info arrives as a string and is parsed a second time. A parse failure
                    // is only printed, and no login step follows.
                    JSONObject member_info = new JSONObject(objdata.optString("member_info"));
                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    // The opt getters return 0 or an empty string for absent keys. phone_switch is
                    // stored as is_bind_phone.
                    loginSuccessBean.setMembers_id(member_info.optInt("members_id"));
                    loginSuccessBean.setIndulge_switch(member_info.optInt("indulge_switch"));
                    loginSuccessBean.setIs_bind_phone(member_info.optInt("phone_switch"));
                    loginSuccessBean.setToken(member_info.optString("token"));
                    loginSuccessBean.setUser_name(member_info.optString("user_name"));
                    // The password comes from the top-level object, not from member_info.
                    loginSuccessBean.setPassword(objdata.optString("password"));
                    // Stored before branching, so later checks such as DouyouUser.submitExtraData
                    // see the logged-in member.
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;
                    // is_register 1 means a new account: it registers, saves account and password
                    // in SpUtil and shows the save dialog. Otherwise, indulge_switch 1 with
                    // authStatus above 0 opens real-name auth. For example, is_register 0,
                    // indulge_switch 1 and authStatus 0 fall through to enterBefore.
                    if (objdata.optInt("is_register") == 1) {
                        DouYouManage.getInstance().register();
                        SpUtil.getInstance().putString("shanyan_login_account", objdata.optString("account"));
                        SpUtil.getInstance().putString("shanyan_login_password", objdata.optString("password"));
                        new DouYouSaveScreensDialog().show(DouYou.getInstance().context.getFragmentManager(), "DouYouSaveScreensDialog");
                    } else if (loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                        DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                    } else {
                        DouYouManage.getInstance().enterBefore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String error) {
                // A failed request dismisses the dialog, shows the error text and falls back to
                // account login.
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                DouYou.getInstance().showAccountLogin(context);
            }
        });
    }
}
