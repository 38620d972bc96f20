/*
 * Contract that DouyouUser forwards every call to. It is met either by a plugin class loaded by
 * name or by DouyouUserAdapter.
 */
package com.sdk.douyou.listen;

import com.sdk.douyou.bean.RoleInfoBean;

public interface DYUser extends DouyouPlugin {

    int PLUGIN_TYPE = 1;

    void login();
    void loginCustom(String customData);

    void switchLogin();

    /**
     * DouyouUser.showAccountCenter discards this boolean result.
     */
    boolean showAccountCenter();

    void logout();

    void submitExtraData(RoleInfoBean extraData);

    void exit();
    void postGiftCode(String gift);

    void realNameRegister();

    void queryAntiAddiction();

    void queryProducts();

    void bind();

    void showQuestionnaire(String questionnaireId, RoleInfoBean extraData);
}
