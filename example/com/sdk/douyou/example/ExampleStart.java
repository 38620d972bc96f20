/*
 * Robolectric test that drives the example game through account registration. It starts
 * PlatformServer, builds ExampleGameActivity, and drains the main looper. It then follows each
 * activity the SDK starts by building that activity from its intent. On the register screen it
 * enters a generated account and a password, ticks the agreement, presses the register button, and
 * drains the looper again so the game's listener output appears.
 */
package com.sdk.douyou.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sdk.douyou.stub.PlatformServer;
import com.sdk.douyou.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the platform stand-in on 127.0.0.1, then the example game under Robolectric. Prints
 * the screen the SDK opens and what the game hears when a new account registers there.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        PlatformServer.start();
        Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        // Drains queued main-looper work before asking which activity the SDK started.
        run();
        Intent login = shadowOf(game).getNextStartedActivity();
        System.out.println("SDK opened: " + login.getComponent().getClassName());
        Activity loginScreen = open(login);
        loginScreen.findViewById(ResourceUtil.getId(loginScreen, "dy_activity_register_login_point")).performClick();
        Intent register = shadowOf(loginScreen).getNextStartedActivity();
        System.out.println("player opens: " + register.getComponent().getClassName());
        Activity registerScreen = open(register);
        // The suffix is the clock in milliseconds modulo 100000, so it ranges from 0 to 99999; a
        // clock ending in 1234567 gives "player34567".
        String account = "player" + System.currentTimeMillis() % 100000;
        ((EditText) registerScreen.findViewById(ResourceUtil.getId(registerScreen, "dy_activity_register_account"))).setText(account);
        ((EditText) registerScreen.findViewById(ResourceUtil.getId(registerScreen, "dy_activity_register_password"))).setText("secret123");
        registerScreen.findViewById(ResourceUtil.getId(registerScreen, "dy_activity_register_agree")).performClick();
        registerScreen.findViewById(ResourceUtil.getId(registerScreen, "dy_activity_register_btn")).performClick();
        run();
        System.out.println("registered " + account + "; the game's listener printed above");
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void run() throws InterruptedException {
        // Runs 100 rounds of idling the main looper and sleeping 10 ms, so other threads get about
        // one second to post results that the next idle then runs.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
