/*
 * Checks the SDK right after init: authStatus is 1, and login starts DouYouPointLoginActivity,
 * which is then built to confirm its layout has the point-login button.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sdk.douyou.activity.DouYouPointLoginActivity;

import org.junit.Test;

public class StartTest extends SdkTestBase {

    @Test
    public void initReportsActivationAndLoginOpensAccountLoginScreen() {
        assertEquals(1, DouYou.getInstance().authStatus);
        DouYou.getInstance().login();
        Intent intent = nextStarted(game);
        assertEquals(DouYouPointLoginActivity.class.getName(), intent.getComponent().getClassName());
        DouYouPointLoginActivity login = open(DouYouPointLoginActivity.class, intent);
        assertTrue(login.findViewById(com.sdk.douyou.util.ResourceUtil.getId(login, "dy_activity_btn_login_point")) != null);
    }
}
