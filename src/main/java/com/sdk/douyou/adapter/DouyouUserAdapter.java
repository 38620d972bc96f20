/*
 * Implements the user interface without any account work. Login, logout, role data submission,
 * exit and the questionnaire only write an error-level log line. The other actions have empty
 * bodies. showAccountCenter reports false, and isSupportMethod reports true for any name.
 */
package com.sdk.douyou.adapter;

import android.util.Log;

import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.listen.DYUser;

public class DouyouUserAdapter implements DYUser {
    @Override
    public void login() {
        Log.e("TAG", "调用登录接口成功");
    }

    @Override
    public void loginCustom(String data) {
        
    }

    @Override
    public void switchLogin() {
        
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void logout() {
        Log.e("TAG", "调用接口成功");
    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void submitExtraData(RoleInfoBean roleInfoBean) {
        Log.e("TAG", "调用接口成功");
    }

    @Override

    public void queryProducts() {

    }


    @Override
    public void exit() {
        Log.e("TAG", "调用接口成功");
    }

    @Override
    public void bind() {

    }

    @Override
    public void postGiftCode(String code) {

    }



    /**
     * Claims support even for the methods above whose bodies are empty.
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void showQuestionnaire(String cpQuestionnaireId, RoleInfoBean extraData) {
        Log.e("TAG","调查问卷");
    }

}
