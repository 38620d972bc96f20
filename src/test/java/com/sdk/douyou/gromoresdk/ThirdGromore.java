/*
 * Records DYGroMore calls in the static calls list: a show becomes "show" followed by order id,
 * uid and role id joined by spaces, and a close becomes "close"; isSupportMethod accepts every
 * name.
 */
package com.sdk.douyou.gromoresdk;

import com.sdk.douyou.listen.DYGroMore;

import java.util.ArrayList;
import java.util.List;

/** An ad plug-in for tests: records each call it receives. */
public class ThirdGromore implements DYGroMore {
    public static final List<String> calls = new ArrayList<>();

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public void showGroMoreAD(String cpAdOrderId, String uid, String roleId) {
        calls.add("show " + cpAdOrderId + " " + uid + " " + roleId);
    }

    @Override
    public void closeGroMoreAD() {
        calls.add("close");
    }
}
