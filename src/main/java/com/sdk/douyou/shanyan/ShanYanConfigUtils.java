/*
 * Builds the one-key login page config: a white background drawable, the login button label and
 * one privacy link whose page id is DouYou's ad id. The ad id is read at each call, so the link
 * follows the current value.
 */
package com.sdk.douyou.shanyan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.sdk.douyou.DouYou;

/**
 * 一键登录授权页的界面配置：纯白背景、登录按钮文字、用户协议链接。
 */
public class ShanYanConfigUtils {

    public static ShanYanUIConfig getAConfig(Context context) {
        return new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(new ColorDrawable(Color.WHITE))
                .setLogBtnText("本机号码一键登录")
                .setAppPrivacyOne("用户协议", "https://api.gamesdk.example/web/Agreement/info/Id/" + DouYou.getInstance().getAdId() + ".html")
                .build();
    }
}
