/*
 * Drives the SDK's consent, login, registration, password-reset and real-name screens end to end
 * under Robolectric. It clicks and types into views looked up by resource name, then checks
 * toasts, started activities, dialogs, the stub server's members and the result strings the game
 * receives. Helpers create server accounts through the SDK's own API clients and seed saved users
 * through DouYou.setUser before a screen is opened. Tests share the DouYou singleton, the static
 * seq counter and the cached one-key AssetManager, so a test that depends on sdk().context or
 * authStatus sets it first.
 */
package com.sdk.douyou;

import static com.sdk.douyou.listen.DouYouSDKListener.CODE_LOGIN_SUCCESS;
import static com.sdk.douyou.listen.DouYouSDKListener.CODE_REGISTER_FAILED;
import static com.sdk.douyou.listen.DouYouSDKListener.CODE_REGISTER_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sdk.douyou.activity.*;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.dialog.RealNameAuthDialog;
import com.sdk.douyou.stub.PlatformServer.Member;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask.HttpGetDataListener;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.TipDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LoginTest extends SdkTestBase {
    /**
     * View-id prefixes shared by the phone register/login screens and the find-password screens;
     * suffixes such as "phone", "get_message" and "btn" complete the id.
     */
    private static final String PHONE = "dy_activity_phone_register_login_";
    private static final String FIND = "dy_activity_find_password_";
    /**
     * Seeds unique account names and phone numbers from the current second modulo 90000, times
     * 1000, so each run starts in its own block of 1000 values and stays under nine digits.
     */
    private static final AtomicInteger seq = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 90000) * 1000);
    /**
     * Built once by oneKeyGame and kept for every later OneKeyGame activity in the JVM.
     */
    private static AssetManager oneKeyAssets;

    /** A game whose douyou.properties names a ShanYan app. */
    public static class OneKeyGame extends Activity {
        /**
         * Returns the cached zip-backed assets, so the SDK reads the properties file written by
         * oneKeyGame instead of the app's own assets.
         */
        @Override
        public AssetManager getAssets() {
            return oneKeyAssets;
        }
    }

    /**
     * Discards server replies for setup calls; the helpers wait on the stub server's state instead
     * of on these callbacks.
     */
    private final HttpGetDataListener ignore = new HttpGetDataListener() {
        public void getData(String data) {
        }

        public void Fail(String fail) {
        }
    };

    private static DouYou sdk() {
        return DouYou.getInstance();
    }

    private static UserInfoBean lastSaved() {
        // Index 0 is the most recently saved user, as the tests that save two users and expect the
        // second back here show.
        return sdk().getUser().get(0);
    }

    private static String newPhone() {
        // Always eleven digits: "16" plus seq padded to nine, e.g. seq 12345001 gives
        // "16012345001".
        return "16" + String.format("%09d", seq.incrementAndGet());
    }

    private static View view(Object screen, String id) {
        // Resolves the id by name at run time, so one helper serves every screen; the screen is
        // treated as a Dialog if it is one, otherwise it is cast to Activity.
        int res = ResourceUtil.getId(RuntimeEnvironment.getApplication(), id);
        return screen instanceof Dialog ? ((Dialog) screen).findViewById(res) : ((Activity) screen).findViewById(res);
    }

    private static void click(Object screen, String id) {
        view(screen, id).performClick();
    }

    private static void type(Object screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    private static String text(Object screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    private static Dialog dialog(Activity activity, String tag) {
        // Null when no fragment with that tag is attached, which lets tests assert that a dialog
        // was never shown.
        DialogFragment fragment = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward, running delayed posts such as the quick-login
        // countdown; idleFor(0) only drains what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String toast() {
        // String.valueOf turns a missing toast into "null", so comparisons fail instead of
        // throwing; trim drops padding around the message.
        return String.valueOf(ShadowToast.getTextOfLatestToast()).trim();
    }

    /** The data the game heard with this code, or null. */
    private JSONObject heard(int code) throws Exception {
        // Each result is "code data"; the first matching entry wins and the text after the first
        // space is parsed as JSON, e.g. "<code> {\"user_name\":\"lg5\"}" yields an object with
        // user_name lg5.
        for (String r : results) {
            if (r.startsWith(code + " ")) {
                return new JSONObject(r.substring(r.indexOf(' ') + 1));
            }
        }
        return null;
    }

    private void awaitHeard(int code) {
        // Matches on the code plus a space, so one code never matches a longer code that shares
        // its leading digits.
        await(() -> results.stream().anyMatch(r -> r.startsWith(code + " ")));
    }

    private String started(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    private void assertStarted(Class<?> type, Activity from) {
        assertEquals(type.getName(), started(from));
    }

    private Activity openStarted(Activity from) throws Exception {
        Intent intent = nextStarted(from);
        // Opens the activity class named in the intent, passing that intent so the screen sees the
        // same extras it was started with.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private String newAccount(String password) {
        // Registers through the SDK's account API and returns only once the stub server holds the
        // member, so later logins find it.
        String name = "lg" + seq.incrementAndGet();
        IApi.getInstance().accountRegister(game, name, password, "", ignore);
        await(() -> server.members.containsKey(name));
        return name;
    }

    private String newPhoneAccount() {
        String phone = newPhone();
        // The code is read back from the stub server rather than from the reply, then used to
        // register the phone.
        BaLeApi.getInstance().sendSmsCode(phone, "1", ignore);
        await(() -> server.lastSmsCode(phone) != null);
        BaLeApi.getInstance().regMobile(phone, server.lastSmsCode(phone), ignore);
        await(() -> server.members.containsKey(phone));
        return phone;
    }

    private static void save(String name, String password) {
        UserInfoBean user = new UserInfoBean();
        user.setUsername(name);
        user.setPassword(password);
        // Goes through the SDK's own saving path, so later screens see the user exactly as after a
        // real login.
        sdk().setUser(user);
    }

    private String getCode(Activity screen, String prefix, String phone) {
        type(screen, prefix + "phone", phone);
        click(screen, prefix + "get_message");
        // Waits for the server's confirmation toast before reading the code; reading earlier could
        // return null or an older code.
        await(() -> toast().equals("已发送"));
        return server.lastSmsCode(phone);
    }

    private static String wrong(String code) {
        // Always differs from the given code: "0000" becomes "1111", anything else becomes "0000".
        return code.equals("0000") ? "1111" : "0000";
    }

    private Activity oneKeyGame() throws Exception {
        // The zip holds assets/douyou.properties with ShanYan keys; it is deleted on exit and
        // added as the single asset path.
        if (oneKeyAssets == null) {
            File zip = File.createTempFile("onekey", ".zip");
            zip.deleteOnExit();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("assets/douyou.properties"));
                out.write("shanyan_appId=app-onekey\nshanyan_appKey=key-onekey\n".getBytes("UTF-8"));
            }
            oneKeyAssets = new AssetManager();
            oneKeyAssets.addAssetPath(zip.getPath());
        }
        // Makes a OneKeyGame the SDK's context, so the SDK reads the ShanYan keys from it.
        sdk().context = Robolectric.buildActivity(OneKeyGame.class).setup().get();
        return sdk().context;
    }

    @Test
    public void firstStartAsksConsentOnceThenOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // Manifest meta-data is set before onDyProxyCreate so the SDK sees the hidden game
        // activity it should start after consent.
        meta.putString("DY_HIDE_ACTIVITY", "com.game.Main");
        meta.putInt("DY_TOUTIAO_OPEN", 1);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        sdk().onDyProxyCreate(app);

        Activity first = open(DouYouAgreementYNActivity.class, null);
        assertEquals(View.VISIBLE, view(first, "agreement_yn_ll").getVisibility());
        SecurityManager previous = System.getSecurityManager();
        // Turns System.exit into an exception the test can catch; checkPermission is a no-op so
        // the manager can be swapped back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(first, "dy_activity_agreement_btn_no");
            fail("No must close the app");
        } catch (SecurityException e) {
            // Declining consent must exit with status 0 and start nothing.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(first.isFinishing());
        assertNull(nextStarted(first));

        // Once accepted, the consent layout stays hidden and the game activity is started straight
        // away on later opens.
        Activity again = open(DouYouAgreementYNActivity.class, null);
        click(again, "dy_activity_agreement_btn_yes");
        assertEquals("com.game.Main", started(again));
        Activity later = open(DouYouAgreementYNActivity.class, null);
        assertEquals(View.GONE, view(later, "agreement_yn_ll").getVisibility());
        assertEquals("com.game.Main", started(later));
    }

    @Test
    public void screensLinkTheShippedAgreement() throws Exception {
        Object[][] links = {
                {DouYouPointLoginActivity.class, "dy_activity_point_login_agreement"},
                {DouYouPointPhoneLoginActivity.class, PHONE + "agreement"},
                {DouYouPointShanYanLoginActivity.class, PHONE + "agreement"},
                {DouYouPointUserRegisterActivity.class, "dy_activity_register_agreement"},
                {DouYouUserLoginActivity.class, "dy_activity_user_login_agreement"},
                {DouYouPhoneRegisterLoginActivity.class, PHONE + "agreement"},
                {DouYouFirstLoginActivity.class, "dy_activity_first_login_agreement"}};
        for (Object[] link : links) {
            Activity screen = open(((Class<?>) link[0]).asSubclass(Activity.class), null);
            TextView agreement = (TextView) view(screen, (String) link[1]);
            // Some screens link through a ClickableSpan in their text, others through a click
            // listener on the whole view; either must open the agreement screen.
            ClickableSpan[] spans = new SpannableString(agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
            if (spans.length > 0) {
                spans[0].onClick(agreement);
            } else {
                agreement.performClick();
            }
            assertStarted(DouYouAgreementActivity.class, screen);
        }
        Activity agreement = open(DouYouAgreementActivity.class, null);
        // Read relative to the module directory; the screen must show this file byte for byte, and
        // it must not be empty, or the comparison would prove nothing.
        String shipped = new String(Files.readAllBytes(Paths.get("src/main/assets/douyou_agreement.txt")), "UTF-8");
        assertFalse(shipped.isEmpty());
        assertEquals(shipped, text(agreement, "dy_activity_agreement_content"));
        click(agreement, "dy_activity_agreement_btn");
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void loginOpensQuickThenOneKeyThenPhoneLogin() throws Exception {
        Activity oneKeyGame = oneKeyGame();
        // Phone-login habit value 2 is set so that, with no saved user, login falls through to the
        // phone-based screens.
        SpUtil.getInstance().putInt("phone_login_habituation", 2);
        save("lg" + seq.incrementAndGet(), "secret1");
        sdk().login();
        idleFor(0);
        // With a saved user, login shows the quick-login dialog on the game's own activity.
        assertTrue(dialog(oneKeyGame, "DouYouQuickLoginDialog").isShowing());

        sdk().removeUserByAccount(lastSaved().getUsername());
        sdk().login();
        // With no saved user and ShanYan keys in the assets, login opens the one-key screen; with
        // the plain game context it opens the phone login screen.
        assertStarted(DouYouPointShanYanLoginActivity.class, oneKeyGame);
        sdk().context = game;
        sdk().login();
        assertStarted(DouYouPointPhoneLoginActivity.class, game);
    }

    private Dialog quickLogin() {
        sdk().login();
        // The dialog is shown through the looper, so pending posts must run before its fragment
        // can be found.
        idleFor(0);
        return dialog(game, "DouYouQuickLoginDialog");
    }

    @Test
    public void quickLoginSignsNewestInAfterThreeSeconds() throws Exception {
        sdk().authStatus = 0;
        String newest = newAccount("secret2");
        save("lg" + seq.incrementAndGet(), "secret1");
        // newest exists on the server and is saved last, so it is the account the dialog offers;
        // the other saved name was never registered.
        save(newest, "secret2");
        Dialog quick = quickLogin();
        assertEquals(newest, text(quick, "dy_dialog_quick_login_account"));
        // Tapping the account row or the switch link must open account login, and the countdown
        // those dialogs started must then never report a login, even after four seconds.
        click(quick, "dy_dialog_quick_login_LL");
        assertStarted(DouYouPointLoginActivity.class, game);
        click(quickLogin(), "dy_dialog_quick_login_switch");
        assertStarted(DouYouPointLoginActivity.class, game);
        idleFor(4);
        settle();
        assertTrue(results.isEmpty());

        quick = quickLogin();
        // Left alone, the dialog logs in after three seconds and closes within one more.
        idleFor(3);
        awaitHeard(CODE_LOGIN_SUCCESS);
        assertEquals(newest, heard(CODE_LOGIN_SUCCESS).optString("user_name"));
        idleFor(1);
        assertFalse(quick.isShowing());
    }

    @Test
    public void quickLoginStopsWhenItsScreenIsDestroyed() throws Exception {
        sdk().authStatus = 0;
        save(newAccount("secret2"), "secret2");
        // The host is torn down while the dialog's countdown is pending; no result may reach the
        // game afterwards.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        sdk().context = host.get();
        sdk().login();
        idleFor(0);
        host.pause().stop().destroy();
        idleFor(4);
        settle();
        idleFor(1);
        assertTrue(results.isEmpty());
    }

    @Test
    public void accountLoginFromTheSavedDropDown() throws Exception {
        sdk().authStatus = 0;
        String mine = newAccount("secret2");
        save(mine, "secret2");
        // The second save puts the other name first, so mine is item 1 of the drop-down.
        save("lg" + seq.incrementAndGet(), "secret1");
        sdk().showAccountLogin(game);
        Activity login = openStarted(game);
        click(login, "dy_activity_cb_account_login_point");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        idleFor(0);
        assertEquals(mine, text(login, "dy_activity_username_login_point"));
        assertEquals("secret2", text(login, "dy_activity_password_login_point"));
        // The eye toggle shows the password as plain text.
        click(login, "dy_activity_cb_password_login_point");
        assertTrue(((TextView) view(login, "dy_activity_password_login_point")).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        click(login, "dy_activity_point_login_agree");
        click(login, "dy_activity_btn_login_point");
        awaitHeard(CODE_LOGIN_SUCCESS);
        assertEquals(mine, heard(CODE_LOGIN_SUCCESS).optString("user_name"));
        assertEquals(mine, lastSaved().getUsername());
        // A successful account login sets the phone-login habit value to 1.
        assertEquals(1, SpUtil.getInstance().getInt("phone_login_habituation", 0));
        assertTrue(login.isFinishing());
    }

    @Test
    public void accountLoginRefusesNoTickOrWrongPassword() {
        sdk().authStatus = 0;
        String name = newAccount("secret1");
        Activity login = open(DouYouPointLoginActivity.class, null);
        type(login, "dy_activity_username_login_point", name);
        click(login, "dy_activity_btn_login_point");
        // Without the agreement tick nothing is sent, and the toast is shown at once.
        assertEquals("请先同意用户协议和隐私协议", toast());
        click(login, "dy_activity_point_login_agree");
        for (String password : new String[]{"secret9", ""}) {
            // Resetting toasts makes each await wait for this attempt's error, not the previous
            // one.
            ShadowToast.reset();
            type(login, "dy_activity_password_login_point", password);
            click(login, "dy_activity_btn_login_point");
            await(() -> toast().equals("账号或密码错误"));
        }
        type(login, "dy_activity_password_login_point", "secret1");
        click(login, "dy_activity_btn_login_point");
        awaitHeard(CODE_LOGIN_SUCCESS);
    }

    @Test
    public void phoneLoginCountsDownAndRegistersNewPhone() throws Exception {
        sdk().authStatus = 0;
        SpUtil.getInstance().putInt("phone_login_habituation", 2);
        sdk().login();
        Activity login = openStarted(game);
        String phone = newPhone();
        String code = getCode(login, PHONE, phone);
        // The button shows the countdown in seconds, e.g. "59s"; tapping it while counting must
        // not send a new code.
        await(() -> text(login, PHONE + "get_message").matches("5\\ds"));
        click(login, PHONE + "get_message");
        settle();
        assertEquals(code, server.lastSmsCode(phone));

        click(login, PHONE + "agree");
        click(login, PHONE + "btn");
        // An empty code is refused on the screen; a wrong code is refused by the server.
        assertEquals("验证码不正确!!!", toast());
        type(login, PHONE + "message", wrong(code));
        click(login, PHONE + "btn");
        await(() -> toast().equals("验证码错误"));
        type(login, PHONE + "message", code);
        click(login, PHONE + "btn");
        awaitHeard(CODE_LOGIN_SUCCESS);
        // A new phone registers and logs in with one tap, and both results reach the game.
        assertEquals(server.members.get(phone).id, heard(CODE_REGISTER_SUCCESS).optInt("members_id"));
        assertEquals(phone, lastSaved().getUsername());
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertStarted(DouYouLoginMoreNoticecProActivity.class, game);

        sdk().login();
        idleFor(0);
        assertStarted(DouYouPointLoginActivity.class, game);
        // After a phone login, login goes to account login rather than to the quick-login dialog.
        assertNull(dialog(game, "DouYouQuickLoginDialog"));
    }

    @Test
    public void phoneLoginSendsOneCodeForTwoQuickTaps() {
        Activity login = open(DouYouPointPhoneLoginActivity.class, null);
        type(login, PHONE + "phone", newPhone());
        click(login, PHONE + "get_message");
        // The second tap comes before the first request returns and is answered with a toast
        // instead of a second send.
        click(login, PHONE + "get_message");
        assertEquals("信息已发送!!!", toast());
        await(() -> toast().equals("已发送"));
    }

    @Test
    public void olderPhoneLoginRetriesAndAsksRealName() throws Exception {
        Activity login = open(DouYouPhoneRegisterLoginActivity.class, null);
        String phone = newPhone();
        String code = getCode(login, PHONE, phone);
        type(login, PHONE + "message", wrong(code));
        click(login, PHONE + "btn");
        // The button stays disabled while the request is in flight and is enabled again after the
        // server refuses the code.
        assertFalse(view(login, PHONE + "btn").isClickable());
        await(() -> view(login, PHONE + "btn").isClickable());
        type(login, PHONE + "message", code);
        click(login, PHONE + "btn");
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameAuthDialog);
        assertEquals(phone, heard(CODE_REGISTER_SUCCESS).optString("user_name"));
        // On this older screen the real-name dialog opens after registering, and login success is
        // not reported yet.
        assertNull(heard(CODE_LOGIN_SUCCESS));

        sdk().login();
        idleFor(0);
        assertStarted(DouYouPointLoginActivity.class, game);
        click(login, PHONE + "user");
        assertStarted(DouYouUserLoginActivity.class, login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void oneKeyLoginShowsNewCredentialsThenLogsIn() throws Exception {
        // Storage permissions are granted so the SDK can write the credentials image that the
        // media scanner is told about.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sdk().authStatus = 0;
        String phone = newPhone();
        Activity oneKeyGame = oneKeyGame();
        // Supplies the number the one-key flow gets for this device; it is cleared in finally so
        // later tests don't see it.
        System.setProperty("shanyan.phone", phone);
        try {
            sdk().login();
            Activity oneKey = openStarted(oneKeyGame);
            click(oneKey, "dy_activity_shanyan_register_login_btn");
            assertEquals("请先同意用户协议和隐私协议", toast());
            assertFalse(oneKey.isFinishing());
            click(oneKey, PHONE + "agree");
            click(oneKey, "dy_activity_shanyan_register_login_btn");
            assertTrue(oneKey.isFinishing());
            await(() -> dialog(oneKeyGame, "DouYouSaveScreensDialog") != null);
        } finally {
            System.clearProperty("shanyan.phone");
        }
        // One-key registration creates the server account itself, so its name and password are
        // read back from the server.
        Member member = server.members.values().stream().filter(m -> phone.equals(m.phone)).findFirst().get();
        Dialog screens = dialog(oneKeyGame, "DouYouSaveScreensDialog");
        assertEquals("账号 ： " + member.userName, text(screens, "tv_dy_screen_account"));
        assertEquals("密码 ： " + member.password, text(screens, "tv_dy_screen_password"));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertTrue(new File(scan.getData().getPath()).length() > 0);
        // The game hears nothing until the save-screens button is tapped.
        assertNull(heard(CODE_LOGIN_SUCCESS));

        click(screens, "dy_screen_btn");
        awaitHeard(CODE_LOGIN_SUCCESS);
        assertEquals(member.userName, heard(CODE_LOGIN_SUCCESS).optString("user_name"));
        assertEquals(member.userName, lastSaved().getUsername());
        assertEquals(member.password, lastSaved().getPassword());
    }

    @Test
    public void registerRefusesEmptyPasswordThenLogsIn() throws Exception {
        sdk().authStatus = 0;
        for (Class<?> from : new Class<?>[]{DouYouPointLoginActivity.class, DouYouPointPhoneLoginActivity.class, DouYouPointShanYanLoginActivity.class}) {
            Activity screen = open(from.asSubclass(Activity.class), null);
            // Each of the three login screens links to the same register screen.
            click(screen, "dy_activity_register_login_point");
            assertStarted(DouYouPointUserRegisterActivity.class, screen);
        }
        Activity register = open(DouYouPointUserRegisterActivity.class, null);
        String name = "lg" + seq.incrementAndGet();
        type(register, "dy_activity_register_account", name);
        click(register, "dy_activity_register_btn");
        assertEquals("请先同意用户协议和隐私协议", toast());
        click(register, "dy_activity_register_agree");
        click(register, "dy_activity_register_btn");
        await(() -> toast().equals("密码长度不能少于6位"));
        // The refused registration is reported to the game as its first result, carrying the
        // toast's message.
        assertEquals(CODE_REGISTER_FAILED + " 密码长度不能少于6位", results.get(0));

        type(register, "dy_activity_register_password", "secret1");
        click(register, "dy_activity_register_btn");
        awaitHeard(CODE_LOGIN_SUCCESS);
        assertEquals(server.members.get(name).id, heard(CODE_REGISTER_SUCCESS).optInt("members_id"));
        // After registering, the account and password are shown in a save dialog on the game
        // activity and stored as the newest saved user.
        Dialog saved = dialog(game, "DouYouSavePswDialog");
        assertEquals("账号 ： " + name, text(saved, "tv_dy_screen_account"));
        assertEquals("密码 ： secret1", text(saved, "tv_dy_screen_password"));
        assertEquals(name, lastSaved().getUsername());
        assertEquals("secret1", lastSaved().getPassword());
    }

    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        String phone = newPhoneAccount();
        Activity login = open(DouYouPointLoginActivity.class, null);
        click(login, "dy_activity_forget_password_login_point");
        Activity find = openStarted(login);
        String code = getCode(find, FIND, phone);
        type(find, FIND + "message", wrong(code));
        type(find, FIND + "password", "newpass1");
        click(find, FIND + "btn");
        // A wrong code leaves the server password unchanged; the correct one sets it, saves the
        // new credentials and returns to account login.
        await(() -> toast().equals("验证码错误"));
        type(find, FIND + "message", code);
        click(find, FIND + "btn");
        await(find::isFinishing);
        assertEquals("newpass1", server.members.get(phone).password);
        assertEquals(phone, lastSaved().getUsername());
        assertEquals("newpass1", lastSaved().getPassword());
        assertStarted(DouYouPointLoginActivity.class, find);
    }

    @Test
    public void olderForgottenPasswordScreenResetsIt() {
        String phone = newPhoneAccount();
        Activity find = open(DouYouFindPasswordActivity.class, null);
        type(find, FIND + "user", phone);
        type(find, FIND + "message", getCode(find, FIND, phone));
        click(find, FIND + "btn");
        // This screen checks for an empty password before sending anything.
        assertEquals("密码不能为空", toast());
        type(find, FIND + "password", "newpass2");
        click(find, FIND + "btn");
        await(find::isFinishing);
        assertEquals("newpass2", server.members.get(phone).password);
        assertEquals("newpass2", lastSaved().getPassword());
        assertStarted(DouYouUserLoginActivity.class, find);
    }

    @Test
    public void realNameComesBeforeTheLogin() throws Exception {
        String name = newAccount("secret1");
        Activity login = open(DouYouUserLoginActivity.class, null);
        type(login, "dy_activity_user_login_username", name);
        type(login, "dy_activity_user_login_password", "secret1");
        click(login, "dy_activity_user_login_btn");
        await(() -> ShadowDialog.getLatestDialog() instanceof RealNameAuthDialog);
        Dialog realName = ShadowDialog.getLatestDialog();

        type(realName, "auth_name", "张");
        click(realName, "auth_btn");
        // A one-character name is refused on the spot; a malformed card number goes to the server
        // and comes back in a tip dialog, with no result sent to the game.
        assertEquals("姓名输入不正确!!!", toast());
        type(realName, "auth_name", "张三");
        String card = "11010519491231002X";
        type(realName, "auth_card", "11010519491231002A");
        click(realName, "auth_btn");
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("身份证号码不正确", text(ShadowDialog.getLatestDialog(), "dy_dialog_ios_content"));
        assertTrue(results.isEmpty());

        type(realName, "auth_card", card);
        click(realName, "auth_btn");
        // Waits for both the result and the stored real name, since login success is reported only
        // after real-name auth passes.
        await(() -> !results.isEmpty() && "张三".equals(Constant.user_info_idname));
        assertEquals("实名成功", toast());
        assertEquals(server.members.get(name).id, heard(CODE_LOGIN_SUCCESS).optInt("members_id"));
        assertEquals(card, server.members.get(name).idCard);
    }

    @Test
    public void visitorPlayStaysClosed() {
        // Both visitor entry points must refuse with the same toast.
        click(open(DouYouFirstLoginActivity.class, null), "dy_activity_login_visitor_play");
        assertEquals("已关闭游客注册", toast());
        ShadowToast.reset();
        click(open(DouYouUserLoginActivity.class, null), "dy_activity_user_login_tourists_try");
        assertEquals("已关闭游客注册", toast());
    }

    @Test
    public void gameLearnsWhoLoggedIn() throws Exception {
        sdk().authStatus = 0;
        // Cleared first so the later check proves the login itself showed the floating ball.
        DYFloatViewManager.isShow = false;
        Activity login = open(DouYouPhoneRegisterLoginActivity.class, null);
        String phone = newPhone();
        type(login, PHONE + "message", getCode(login, PHONE, phone));
        click(login, PHONE + "btn");
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        JSONObject heard = heard(CODE_LOGIN_SUCCESS);
        assertEquals(server.members.get(phone).id, heard.optInt("members_id"));
        // The token the game receives must map to the same member on the stub server.
        assertEquals(server.members.get(phone), server.tokens.get(heard.optString("token")));
        assertEquals(phone, heard.optString("user_name"));
        assertTrue(Constant.isLogin);
        assertEquals(phone, Constant.user_info_phone);
        assertTrue(DYFloatViewManager.isShow);
        assertStarted(DouYouLoginMoreNoticecProActivity.class, game);
    }
}
