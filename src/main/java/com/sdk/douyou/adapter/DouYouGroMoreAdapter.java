/*
 * Implements the ad interface without showing any ad: opening and closing only write an
 * error-level log line, and isSupportMethod returns true for any name.
 */
package com.sdk.douyou.adapter;

import android.util.Log;

import com.sdk.douyou.listen.DYGroMore;

public class DouYouGroMoreAdapter implements DYGroMore {

    @Override
    public void showGroMoreAD(String cpAdOrderId, String uid, String roleId) {
        Log.e("TAG", "调用拉起广告接口成功");
    }

    @Override
    public void closeGroMoreAD() {
        Log.e("TAG", "调用关闭广告接口成功");

    }

    @Override
    public boolean isSupportMethod(String methodName) {

        return true;
    }
}
