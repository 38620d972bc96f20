// Stand-in for the one-key sign-in SDK's entry point (outside library, not shipped in the SDK jar).
// The operator network is not there, so the device's number is a setting: system property
// "shanyan.phone" (default 13900000000). The login token is "sy.<phone>.<nonce>"; the platform
// stand-in resolves the phone from it. Answers come on the main thread like the real SDK's.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.UUID;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private String appId;
    private ShanYanUIConfig uiConfig;

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.appId = appId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(1022, "{\"innerDesc\":\"初始化成功\"}");
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String phone = phone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(1022, "{\"number\":\"" + phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) + "\"}");
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
        uiConfig = portraitConfig;
    }

    public void openLoginAuth(boolean finishAfterLogin, final OpenLoginAuthListener authListener, final OneKeyLoginListener loginListener) {
        final String token = "sy." + phone() + "." + UUID.randomUUID().toString().replace("-", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                authListener.getOpenLoginAuthStatus(1000, "{\"innerDesc\":\"拉起授权页成功\"}");
                loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
            }
        });
    }

    private static String phone() {
        return System.getProperty("shanyan.phone", "13900000000");
    }
}
