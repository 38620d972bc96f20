/*
 * Singleton facade that passes the game's account, role, gift and compliance requests to a DYUser
 * plugin. init loads the plugin by class name and, when that returns null, logs and substitutes
 * DouyouUserAdapter, so after init every method reaches an implementation. Before init, each
 * method returns silently and isSupport answers false. Most methods are one-line delegations.
 * submitExtraData instead reports role data to the server and forwards it only from the reply
 * callback, so it depends on the login state held in Constant and DouYou.
 */
package com.sdk.douyou.fun;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.adapter.DouyouUserAdapter;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.listen.DYUser;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

public class DouyouUser {
    private static DouyouUser instance;
    private DYUser userPlugin;

    private DouyouUser() {
    }

    /**
     * Created on first call without locking, so it relies on being reached from one thread.
     */
    public static DouyouUser getInstance() {
        if (instance == null) {
            instance = new DouyouUser();
        }
        return instance;
    }

    public void init() {
        userPlugin = (DYUser) DouyouPluginFactory.getInstance().initPlugin("com.sdk.douyou.gamesdk.ThirdUser");
        if (userPlugin == null) {
            LogUtil.debug("第三方SDK初始化失败，走虚接口");
            userPlugin = new DouyouUserAdapter();
        }
    }

    /**
     * Answers false until init has set a plugin. After that, the plugin or the adapter decides.
     */
    public boolean isSupport(String method) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.login();
    }

    /**
     * This overload calls the plugin's loginCustom rather than login, passing customData through
     * unchanged.
     */
    public void login(String customData) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.loginCustom(customData);
    }

    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.switchLogin();
    }

    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        // The plugin returns a boolean, and this wrapper does not pass it on to the caller.
        userPlugin.showAccountCenter();
    }

    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }

    /**
     * Role data goes to the server first, and the plugin and the game (CODE_EXTRA_DATA) only
     * receive it when upRoleInfo calls back with data. Nothing is sent if the user is not logged in
     * or loginSuccessBean is null. A failed upload is dropped, with no retry and no callback.
     */
    public void submitExtraData(RoleInfoBean extraData) {
        if (userPlugin == null) {
            return;
        }
        //当登录成功之后才能开始上报角色信息
        if (Constant.isLogin && DouYou.getInstance().loginSuccessBean != null) {
            // upRoleInfo answers asynchronously. The anonymous listener keeps the extraData
            // captured here and uses it only when getData fires, after this method has returned.
            BaLeApi.getInstance().upRoleInfo(extraData, new DouYouPostAsyncTask.HttpGetDataListener() {
                @Override
                public void getData(String returnData) {
                    userPlugin.submitExtraData(extraData);
                    // The game receives the server's reply string, not the role info.
                    // douYouSDKListener is read from DouYou when the reply arrives, so it must be
                    // set by then.
                    DouYou.getInstance().douYouSDKListener.onResult(DouYouSDKListener.CODE_EXTRA_DATA, returnData);
                }

                @Override
                public void Fail(String error) {

                }
            });
        }
    }

    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }

    public void postGiftCode(String code) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.postGiftCode(code);
    }

    public void queryProducts() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.queryProducts();
    }

    public void queryAntiAddiction() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.queryAntiAddiction();
    }

    public void realNameRegister() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.realNameRegister();
    }

    public void bind() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.bind();
    }

    /**
     * Unlike submitExtraData, this does not check login state. The questionnaire id and role go
     * straight to the plugin.
     */
    public void showQuestionnaire(String cpQuestionnaireId, RoleInfoBean extraData) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showQuestionnaire(cpQuestionnaireId, extraData);
    }
}
