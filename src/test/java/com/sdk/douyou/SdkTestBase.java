package com.sdk.douyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.stub.PlatformServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A game Activity that has called DouYou.init, against the platform stand-in; what the game's
 * listener hears lands in results / payResults as "code data".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkTestBase.NullTextToast.class)
public abstract class SdkTestBase {
    /** Android's Toast.makeText takes the null text the SDK sets afterwards; Robolectric's shadow throws on it. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    protected PlatformServer server;
    protected Activity game;
    protected final List<String> results = new ArrayList<>();
    protected final List<Integer> payResults = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        server = PlatformServer.start();
        // the SDK keeps its state in singletons and statics; each test starts from a fresh SDK
        for (Class<?> type : new Class<?>[]{DouYou.class, DouYouManage.class,
                com.sdk.douyou.util.ball.DYFloatViewManager.class, com.sdk.douyou.util.view.NewsToastView.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Constant.isLogin = false;
        Constant.fromQieUser = false;
        Constant.user_info_phone = "";
        Constant.user_info_idname = "";
        Constant.user_info_idcard = "";
        Constant.kf_info = "";
        Constant.kf_link = "";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DouYou.getInstance().init(game, new DouYouSDKListener() {
            @Override
            public void onResult(int statusCode, String data) {
                results.add(statusCode + " " + data);
            }

            @Override
            public void onPayResult(int statusCode, OrderInfoBean message) {
                payResults.add(statusCode);
            }
        });
        await(() -> DouYou.getInstance().authStatus == server.authStatus);
    }

    /** Runs the main looper until the condition holds (network replies arrive from other threads). */
    protected void await(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Lets pending requests finish and their replies run. */
    protected void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the given Activity started, or null. */
    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
