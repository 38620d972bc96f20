/*
 * Records every DYUser call as a string in the static calls list, adding the passed argument after
 * a space where there is one, so a test can read which calls the SDK forwarded and in what order.
 * isSupportMethod answers true for any name, so a support check never filters a call. The list is
 * shared by all instances, and nothing in this class clears it.
 */
package com.sdk.douyou.gamesdk;

import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.listen.DYUser;

import java.util.ArrayList;
import java.util.List;

/** A user plug-in for tests: records each call it receives. */
public class ThirdUser implements DYUser {
    public static final List<String> calls = new ArrayList<>();

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void login() {
        calls.add("login");
    }

    @Override
    public void loginCustom(String partnerID) {
        calls.add("loginCustom " + partnerID);
    }

    @Override
    public void switchLogin() {
        calls.add("switchLogin");
    }

    @Override
    public boolean showAccountCenter() {
        // Always reports that the account center was shown.
        calls.add("showAccountCenter");
        return true;
    }

    @Override
    public void logout() {
        calls.add("logout");
    }

    @Override
    public void submitExtraData(RoleInfoBean extraData) {
        // Only the role's id is recorded, so a null extraData throws here.
        calls.add("submitExtraData " + extraData.getId());
    }

    @Override
    public void exit() {
        calls.add("exit");
    }

    @Override
    public void postGiftCode(String gift) {
        calls.add("postGiftCode " + gift);
    }

    @Override
    public void realNameRegister() {
        calls.add("realNameRegister");
    }

    @Override
    public void queryAntiAddiction() {
        calls.add("queryAntiAddiction");
    }

    @Override
    public void queryProducts() {
        calls.add("queryProducts");
    }

    @Override
    public void bind() {
        calls.add("bind");
    }

    @Override
    public void showQuestionnaire(String questionnaireId, RoleInfoBean extraData) {
        calls.add("showQuestionnaire " + questionnaireId + " " + extraData.getId());
    }
}
