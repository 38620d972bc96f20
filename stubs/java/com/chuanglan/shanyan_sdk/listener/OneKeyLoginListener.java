// Stand-in for the one-key sign-in SDK's callback of the same name (outside library, not shipped in the SDK jar).
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
