/*
 * Robolectric tests for the calls a game makes into the SDK: role data, exit, activity lifecycle
 * callbacks, application startup with its media plugins, the user and ad forwarders, cash-out and
 * a click report. ThirdUser, ThirdGromore and BaiDuManagement keep static lists of what reached
 * them; these are cleared before each test. SDK results are read from the base class's results
 * list as "code message" strings, searched with heard and last. register drives the real register
 * screen with a chosen authStatus and waits for code 43 when login completes or 39 when the
 * real-name check stays open.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sdk.douyou.activity.DouYouExitActivity;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.adapter.DouYouKuaiShouAdapter;
import com.sdk.douyou.adapter.DouYouTouTiaoAdapter;
import com.sdk.douyou.bean.RoleInfoBean;
import com.sdk.douyou.example.ExampleGameActivity;
import com.sdk.douyou.fun.BaiDuManagement;
import com.sdk.douyou.fun.DouYouGroMore;
import com.sdk.douyou.fun.DouyouUser;
import com.sdk.douyou.fun.KuaiShouSDK;
import com.sdk.douyou.fun.TouTiaoSDK;
import com.sdk.douyou.gamesdk.ThirdUser;
import com.sdk.douyou.gromoresdk.ThirdGromore;
import com.sdk.douyou.listen.DouyouActivityCallback;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask.HttpGetDataListener;
import com.sdk.douyou.util.net.IApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GameCallsTest extends SdkTestBase {
    /**
     * Counter that keeps account names distinct within one millisecond.
     */
    private static int count;

    @Before
    public void clearPlugins() {
        // The call lists are static and would otherwise carry entries from earlier tests.
        ThirdUser.calls.clear();
        ThirdGromore.calls.clear();
        BaiDuManagement.started.clear();
    }

    @Test
    public void roleDataAfterLoginGoesToPlatformPluginAndGame() {
        String account = register(0);
        RoleInfoBean role = role();
        DouyouUser.getInstance().submitExtraData(role);
        // Code 41 reports the role data result. The server keeps the role under the account, with
        // the nickname stored as cp_role_name.
        await(() -> heard(41));
        assertEquals("剑客", server.roles.get(account).get("cp_role_name"));
        assertEquals(role.getId(), server.roles.get(account).get("cp_role_id"));
        assertEquals(Collections.singletonList("submitExtraData " + role.getId()), ThirdUser.calls);
    }

    @Test
    public void exitHandsOnToPluginNoGoesBackYesEndsTheGame() {
        // exit tells the user plugin first and then starts the SDK's own exit screen.
        DouYou.getInstance().exit();
        assertEquals(Collections.singletonList("exit"), ThirdUser.calls);
        Intent intent = nextStarted(game);
        assertEquals(DouYouExitActivity.class.getName(), intent.getComponent().getClassName());
        DouYouExitActivity no = open(DouYouExitActivity.class, intent);
        // No only finishes the exit screen, leaving the game running.
        no.findViewById(ResourceUtil.getId(no, "dy_activity_exit_no")).performClick();
        assertTrue(no.isFinishing());

        DouYouExitActivity yes = open(DouYouExitActivity.class, intent);
        List<Integer> exits = new ArrayList<>();
        SecurityManager before = System.getSecurityManager();
        // Swaps in a SecurityManager that allows every permission but turns System.exit into a
        // recorded status plus a SecurityException, so the JVM survives the yes button.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit");
            }
        });
        try {
            assertThrows(SecurityException.class, () -> yes.findViewById(ResourceUtil.getId(yes, "dy_activity_exit_yes")).performClick());
        } finally {
            // The previous manager goes back even if the click does not throw.
            System.setSecurityManager(before);
        }
        // Yes called System.exit exactly once, with status 0, and finished the screen.
        assertEquals(Collections.singletonList(0), exits);
        assertTrue(yes.isFinishing());
    }

    @Test
    public void gameActivityCallbacksReachRegisteredCallbacksUntilRemoved() {
        List<String> heard = new ArrayList<>();
        DouyouActivityCallback kept = recorder("kept", heard);
        DouyouActivityCallback removed = recorder("removed", heard);
        DouYou.getInstance().setActivityCallback(kept);
        // Both callbacks hear each lifecycle step in the order they were registered.
        DouYou.getInstance().setActivityCallback(removed);
        ActivityController<ExampleGameActivity> example = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        // Removed after setup, so only kept hears the pause; the expected list ends with "kept
        // onPause".
        DouYou.getInstance().removeActivityCallback(removed);
        example.pause();
        assertEquals(Arrays.asList("kept onCreate", "removed onCreate", "kept onStart", "removed onStart",
                "kept onResume", "removed onResume", "kept onPause"), heard);
    }

    @Test
    public void applicationCreateStoresItAndStartsBaiduWhenTouTiaoModeIs4() {
        Application application = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // Meta-data DY_TOUTIAO_OPEN = 4 is the mode that makes onDyProxyCreate start
        // BaiDuManagement with the application.
        metaData.putInt("DY_TOUTIAO_OPEN", 4);
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).applicationInfo.metaData = metaData;
        DouYou.getInstance().onDyProxyCreate(application);
        assertSame(application, DouYou.getInstance().BaLe_application);
        assertEquals(Collections.singletonList(application), BaiDuManagement.started);
    }

    @Test
    public void missingMediaPluginsFallBackToTheirAdapters() throws Exception {
        // Without that meta-data nothing is started. The TouTiao and KuaiShou instances hold the
        // SDK's adapter classes in their private plugin fields.
        DouYou.getInstance().onDyProxyCreate(RuntimeEnvironment.getApplication());
        assertTrue(BaiDuManagement.started.isEmpty());
        assertTrue(plugin(TouTiaoSDK.getInstance(), "touTiaoPlugin") instanceof DouYouTouTiaoAdapter);
        assertTrue(plugin(KuaiShouSDK.getInstance(), "kuaiShouPlugin") instanceof DouYouKuaiShouAdapter);
    }

    @Test
    public void userForwardersReachTheUserPlugin() {
        RoleInfoBean role = role();
        DouyouUser user = DouyouUser.getInstance();
        user.login();
        user.login("cp");
        user.switchLogin();
        user.showAccountCenter();
        user.logout();
        user.postGiftCode("GIFT1");
        user.queryProducts();
        user.queryAntiAddiction();
        user.realNameRegister();
        user.bind();
        user.showQuestionnaire("q1", role);
        // Each forwarder leaves one entry, in call order; login with an argument is recorded as
        // loginCustom, and the questionnaire entry ends with the role id.
        assertEquals(Arrays.asList("login", "loginCustom cp", "switchLogin", "showAccountCenter", "logout",
                "postGiftCode GIFT1", "queryProducts", "queryAntiAddiction", "realNameRegister", "bind",
                "showQuestionnaire q1 " + role.getId()), ThirdUser.calls);
    }

    @Test
    public void adCallsReachTheAdPlugin() {
        DouYouGroMore.getInstance().showGroMoreAD("ad1", "u1", "r1");
        DouYouGroMore.getInstance().closeGroMoreAD();
        assertEquals(Arrays.asList("show ad1 u1 r1", "close"), ThirdGromore.calls);
    }

    @Test
    public void cashOutSendsTheRolesCashOutAndReportsTheAnswer() {
        register(0);
        RoleInfoBean role = role();
        // The out ID embeds the role id, so this test's cash-out record can be picked out of the
        // server's list.
        role.setOutID("out" + role.getId());
        role.setOutMoney("12.50");
        role.setOutTitle("每日提现");
        role.setOutDescribe("活动奖励");
        DouYou.getInstance().cashOut(role);
        // Code 42 reports the cash-out result; the last result names the out ID.
        await(() -> heard(42));
        Map<String, String> sent = cashOut(role.getOutID());
        assertEquals("12.50", sent.get("cash_out_money"));
        assertEquals("每日提现", sent.get("cash_out_title"));
        assertEquals("活动奖励", sent.get("cash_out_describe"));
        assertEquals(role.getId(), sent.get("cp_role_id"));
        assertTrue(last().contains(role.getOutID()));
    }

    @Test
    public void beforeLoginCashOutIsRefusedAndRoleDataIsNotSent() {
        RoleInfoBean role = role();
        role.setOutID("out" + role.getId());
        DouYou.getInstance().cashOut(role);
        await(() -> heard(42));
        // Before any login, cash-out answers "42 请先登录" and the server records nothing.
        assertEquals("42 请先登录", last());
        assertNull(cashOut(role.getOutID()));

        // registered, real-name check still open: the token is valid but the login is not complete
        String account = register(1);
        DouyouUser.getInstance().submitExtraData(role);
        settle();
        assertFalse(heard(41));
        assertFalse(server.roles.containsKey(account));
        assertTrue(ThirdUser.calls.isEmpty());
    }

    @Test
    public void h5ClickReportReachesThePlatform() {
        // A nanoTime uid picks this test's report out of the server's shared report list.
        String uid = "uid" + System.nanoTime();
        List<String> replies = new ArrayList<>();
        IApi.getInstance().h5ReportClick(game, DouYou.getInstance().getAdId(), "3", uid, new HttpGetDataListener() {
            @Override
            public void getData(String data) {
                replies.add(data);
            }

            @Override
            public void Fail(String fail) {
                replies.add("fail " + fail);
            }
        });
        await(() -> !replies.isEmpty());
        // The server stores the request path and the location id it was sent.
        Map<String, String> sent = server.reports.stream().filter(r -> uid.equals(r.get("uid"))).findFirst().get();
        assertEquals("report/click", sent.get("path"));
        assertEquals("3", sent.get("location_id"));
    }

    /** A new account through the register screen; with authStatus 0 the login completes. */
    private String register(int authStatus) {
        // Set before the screen opens, so the login that follows register sees this status.
        DouYou.getInstance().authStatus = authStatus;
        String account = "gc" + System.currentTimeMillis() % 1000000 + ++count;
        Activity screen = open(DouYouPointUserRegisterActivity.class, new Intent());
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "dy_activity_register_account"))).setText(account);
        ((EditText) screen.findViewById(ResourceUtil.getId(screen, "dy_activity_register_password"))).setText("secret123");
        // The agreement must be ticked first, or the register button only shows a toast.
        screen.findViewById(ResourceUtil.getId(screen, "dy_activity_register_agree")).performClick();
        screen.findViewById(ResourceUtil.getId(screen, "dy_activity_register_btn")).performClick();
        // Code 43 marks a completed login; with the check open, 39 is awaited instead.
        await(() -> heard(DouYou.getInstance().authStatus == 0 ? 43 : 39));
        return account;
    }

    private RoleInfoBean role() {
        RoleInfoBean role = new RoleInfoBean();
        // nanoTime makes each role id unique across tests.
        role.setId("role" + System.nanoTime());
        role.setNickname("剑客");
        role.setLevel("12");
        role.setSid("s1");
        return role;
    }

    private boolean heard(int code) {
        // True when any result starts with the code and a space, so 4 does not match "41 ...".
        return results.stream().anyMatch(r -> r.startsWith(code + " "));
    }

    private String last() {
        return results.get(results.size() - 1);
    }

    private Map<String, String> cashOut(String outId) {
        return server.cashOuts.stream().filter(c -> outId.equals(c.get("cash_out_id"))).findFirst().orElse(null);
    }

    private static Object plugin(Object owner, String name) throws Exception {
        // Reads a private field by reflection to see which plugin the singleton holds.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static DouyouActivityCallback recorder(String tag, List<String> heard) {
        // Dynamic proxy that records every call except equals as "tag method".
        return (DouyouActivityCallback) Proxy.newProxyInstance(DouyouActivityCallback.class.getClassLoader(),
                new Class<?>[]{DouyouActivityCallback.class}, (proxy, method, args) -> {
                    // equals answers by identity, so an equals lookup matches only this proxy.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    heard.add(tag + " " + method.getName());
                    return null;
                });
    }
}
