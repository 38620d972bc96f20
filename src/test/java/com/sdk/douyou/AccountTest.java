/*
 * Robolectric tests that drive the SDK's account features end to end through its real screens:
 * login, the float ball and its menu, the account page, password change, phone binding, real-name
 * checks, the personal centre, avatar cropping, balance and orders. Each test first logs a fresh
 * player in with registerAndLogin or phoneLogin, then clicks and types into views found by
 * resource name. A fake server from the base class supplies SMS codes and keeps members looked up
 * by login name or phone, and results collects listener callbacks as "code data" strings. Because
 * server calls finish later, checks wait with await and settle before asserting.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.douyou.activity.BaseFloatActivity;
import com.sdk.douyou.activity.DouYouBallFuncActivity;
import com.sdk.douyou.activity.DouYouClipImageActivity;
import com.sdk.douyou.activity.DouYouLoginMoreNoticecProActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.activity.DouYouPointPhoneLoginActivity;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.bean.OrdersListBean;
import com.sdk.douyou.dialog.FloatBallDialog;
import com.sdk.douyou.dialog.FloatBallFuncDialog;
import com.sdk.douyou.dialog.FloatBallRealNameDialog;
import com.sdk.douyou.dialog.RealNameAuthDialog;
import com.sdk.douyou.dialog.news.DouYouPersonalCenterActivity;
import com.sdk.douyou.dialog.news.fragment.CustomerFragment;
import com.sdk.douyou.dialog.news.fragment.PersonalFragment;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import android.support.v4.app.Fragment;

public class AccountTest extends SdkTestBase {
    /**
     * Added to the time in unique(), so two calls within the same 10 ms still give different names
     * and phones.
     */
    private static int serial;

    @Test
    public void floatBallShowsAfterLoginAndComesBackWhenItsMenuDialogIsCancelled() {
        registerAndLogin();
        assertNotNull(ball().getParent());
        // The ball is taken off the window first, so a non-null parent afterwards proves that
        // cancelling the menu dialog put it back.
        ball().removeFloatView();
        FloatBallFuncDialog menu = new FloatBallFuncDialog(game, ResourceUtil.getStyleId(game, "dy_main_dialog_theme"));
        menu.show();
        menu.cancel();
        settle();
        assertNotNull(ball().getParent());
        // a ball removed before its timer's first tick takes the timer along
        ball().removeFloatView();
        ball().showFloatView();
        ball().removeFloatView();
        // Idling past the timer's first tick has no assertion after it, so this part fails only if
        // something throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // the plain ball dialog opens the account page on a tap
        FloatBallDialog plain = new FloatBallDialog(game, ResourceUtil.getStyleId(game, "dy_main_dialog_theme"));
        plain.show();
        // A down and an up at the same point with no move between them form a tap. The dialog must
        // close itself and launch the account page.
        plain.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        plain.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        assertFalse(plain.isShowing());
        assertEquals(DouYouBallFuncActivity.class.getName(), nextStarted(game).getComponent().getClassName());
    }

    @Test
    public void floatViewShowsAgainAfterHideAndCanBeRemovedBeforeShow() {
        BaseFloatActivity unshown = floatView();
        // A view that was never shown can still be removed, and its content view is left null.
        unshown.removeContentView();
        assertNull(unshown.getContentView());
        BaseFloatActivity shown = floatView();
        // The show, hide, show order checks that a hidden view becomes visible again rather than
        // staying gone.
        shown.show();
        shown.hide();
        shown.show();
        assertTrue(shown.isShow());
        assertEquals(View.VISIBLE, shown.getContentView().getVisibility());
    }

    /**
     * Builds a float view that overrides setViews with a no-op, so only the douyou_load_dialog
     * layout is involved.
     */
    private BaseFloatActivity floatView() {
        BaseFloatActivity floatView = new BaseFloatActivity(game) {
            @Override
            public void setViews(String json) {
            }
        };
        floatView.setContentView(ResourceUtil.getLayoutId(game, "douyou_load_dialog"));
        return floatView;
    }

    @Test
    public void draggedBallSnapsToNearerEdgeAndTapOpensItsMenu() {
        registerAndLogin();
        // The params object is read once and checked after each drag, so the ball is expected to
        // update this same object when it snaps.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball().getLayoutParams();
        int width = game.getWindow().getDecorView().getWidth();
        // With a 1080 wide window, the release at 520 is left of centre and snaps to x 0, while
        // the release at 560 is right of centre and snaps to x 1080.
        drag(width / 2 - 20);
        assertEquals(0, params.x);
        drag(width / 2 + 20);
        assertEquals(width, params.x);
        View menu = view(ball(), "dy_floatview_menu_llayout");
        // The ball's menu stays hidden until a tap opens it.
        assertEquals(View.GONE, menu.getVisibility());
        tap();
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(ball(), "dy_floatview_notice_llayout");
        // The notice entry launches its screen later rather than at once, so the test waits for
        // the start before reading it.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(DouYouLoginMoreNoticecProActivity.class.getName(), nextStarted(game).getComponent().getClassName());
    }

    @Test
    public void accountEntryOpensAccountPageWithNameAndMaskedPhone() {
        String phone = phoneLogin();
        DouYouBallFuncActivity page = openAccountPage();
        assertEquals("账号:" + phone, text(page, "dy_float_user_uids"));
        // newPhone always gives 11 digits, so for example 13912345678 shows as "(139****5678)",
        // keeping the first three and last four digits.
        assertEquals("手机:(" + phone.substring(0, 3) + "****" + phone.substring(7) + ")", text(page, "dy_float_bingphone_context"));
        // A phone account may change its password. The registered account without a phone, checked
        // later, has this button disabled.
        assertTrue(view(page, "dy_change_psw_btn").isEnabled());
    }

    @Test
    public void switchAccountClearsLoginRemovesBallTellsGameAndOpensLogin() {
        phoneLogin();
        DYFloatViewManager shown = ball();
        DouYouBallFuncActivity page = openAccountPage();
        click(page, "dy_user_switch_accounts");
        assertTrue(page.isFinishing());
        assertNull(DouYou.getInstance().loginSuccessBean);
        assertFalse(Constant.isLogin);
        assertEquals("", Constant.user_info_phone);
        assertNull(shown.getParent());
        // The entry must equal the code followed by a space, so the logout is reported with empty
        // data.
        assertTrue(results.contains(DouYouSDKListener.CODE_LOGOUT + " "));
        assertEquals(DouYouPointLoginActivity.class.getName(), nextStarted(game).getComponent().getClassName());
    }

    @Test
    public void changePasswordWithCodeToBoundPhoneThenLogsInWithTheNewOne() {
        String phone = phoneLogin();
        click(openAccountPage(), "dy_change_psw_btn");
        // The latest dialog is the one the change-password button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, "dy_floatview_changepsw_password1", "newpass1");
        type(dialog, "dy_floatview_changepsw_password2", "newpass1");
        assertEquals("已发送", clickForToast(dialog, "dy_floatview_changepsw_get_message"));
        String code = server.lastSmsCode(phone);
        // wrong gives a code that surely differs. The error toast comes back and the dialog stays
        // open for another try.
        type(dialog, "dy_floatview_changepsw_code", wrong(code));
        assertEquals("验证码错误", clickForToast(dialog, "float_ball_modify_password"));
        assertTrue(dialog.isShowing());
        type(dialog, "dy_floatview_changepsw_code", code);
        click(dialog, "float_ball_modify_password");
        // A successful change logs the player out. The server call is asynchronous, so the test
        // waits for it.
        await(() -> !Constant.isLogin);
        assertEquals("newpass1", server.members.get(phone).password);
        // The login screen launched after the change comes pre-filled with the phone, and the new
        // password must work on it.
        DouYouPointLoginActivity login = open(DouYouPointLoginActivity.class, nextStarted(game));
        assertEquals(phone, text(login, "dy_activity_username_login_point"));
        type(login, "dy_activity_password_login_point", "newpass1");
        // The agreement box is ticked before the login button is clicked.
        click(login, "dy_activity_point_login_agree");
        click(login, "dy_activity_btn_login_point");
        await(() -> Constant.isLogin);
    }

    @Test
    public void bindPhoneFromAccountPageNeedsTheCodeAndUpdatesThePhone() {
        String name = registerAndLogin();
        DouYouBallFuncActivity page = openAccountPage();
        assertFalse(view(page, "dy_change_psw_btn").isEnabled());
        click(page, "dy_immediately_bing_phone");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String phone = newPhone();
        type(dialog, "bind_phone_number", phone);
        assertEquals("已发送", clickForToast(dialog, "forget_password_send_btn"));
        // Clicking bind with an empty code field gives the length warning before any request is
        // made.
        assertEquals("验证码长度不正确!!!", clickForToast(dialog, "bind_btn"));
        type(dialog, "float_ball_bind_view", server.lastSmsCode(phone));
        click(dialog, "bind_btn");
        await(() -> phone.equals(Constant.user_info_phone));
        assertFalse(dialog.isShowing());
        assertEquals(phone, server.members.get(name).phone);
    }

    @Test
    public void changeBoundPhoneWithCodesToOldAndNewNumber() {
        String old = phoneLogin();
        click(openAccountPage(), "dy_immediately_bing_phone");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("已发送", clickForToast(dialog, "dy_reset_phone_current_get_message"));
        String phone = newPhone();
        // the dialog's two send buttons share one 60 s countdown: the new number's code is asked for directly
        BaLeApi.getInstance().sendSmsCode(phone, "5", new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
            }

            @Override
            public void Fail(String fail) {
            }
        });
        await(() -> server.lastSmsCode(phone) != null);
        // The old number's code, the new number and the new number's code all have to be filled in
        // before confirming.
        type(dialog, "dy_reset_phone_current_code", server.lastSmsCode(old));
        type(dialog, "dy_reset_new_phone", phone);
        type(dialog, "dy_reset_phone_new_code", server.lastSmsCode(phone));
        click(dialog, "dy_activity_find_password_btn");
        await(() -> phone.equals(Constant.user_info_phone));
        assertFalse(dialog.isShowing());
        // The member is still found under the old login name, but the phone stored on it is now
        // the new one.
        assertEquals(phone, server.members.get(old).phone);
    }

    @Test
    public void realNameFromAccountPageThenItsNameAndIdAreShown() {
        registerAndLogin();
        click(openAccountPage(), "dy_real_name_btn");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Before the check is done, this button opens the entry form. Afterwards it opens the
        // read-only dialog checked below.
        assertTrue(dialog instanceof RealNameAuthDialog);
        type(dialog, "auth_name", "张三");
        type(dialog, "auth_card", "11010119900307123X");
        click(dialog, "auth_btn");
        await(() -> "张三".equals(Constant.user_info_idname));
        // the same account again: a refresh only, the game heard one login
        assertEquals(1, results.stream().filter(r -> r.startsWith(DouYouSDKListener.CODE_LOGIN_SUCCESS + " ")).count());
        DouYouBallFuncActivity page = openAccountPage();
        assertEquals("已认证", text(page, "dy_real_name_btn"));
        click(page, "dy_real_name_btn");
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FloatBallRealNameDialog);
        assertEquals("真实姓名：张三", text(dialog, "dy_floatview_realname_auth_name"));
        assertEquals("身份证：11010119900307123X", text(dialog, "dy_floatview_realname_auth_card"));
        // the centre's real-name page shows it locked, in the edit-text colour
        View personal = openCentre().getView();
        click(personal, "dy_ball_real_name");
        EditText name = view(personal, "dy_ball_auth_name");
        assertEquals("张三", name.getText().toString());
        assertFalse(name.isEnabled());
        assertEquals(game.getResources().getColor(ResourceUtil.getColorId(game, "dy_edittext")), name.getCurrentTextColor());
    }

    @Test
    public void anotherAccountFromTheBallsRealNameDialogIsToldToTheGame() throws Exception {
        registerAndLogin();
        DouYouBallFuncActivity page = openAccountPage();
        click(page, "dy_real_name_btn");
        click(ShadowDialog.getLatestDialog(), "dy_real_name_return_login");
        assertEquals(DouYouPointLoginActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        String phone = phoneLogin();
        // The last callback must be a login success, and its data after the first space is JSON
        // with the new account's name, id and token.
        String last = results.get(results.size() - 1);
        assertTrue(last.startsWith(DouYouSDKListener.CODE_LOGIN_SUCCESS + " "));
        JSONObject heard = new JSONObject(last.substring(last.indexOf(' ') + 1));
        assertEquals(phone, heard.getString("user_name"));
        assertEquals(server.members.get(phone).id, heard.getInt("members_id"));
        // The token the game was handed must map to the same member on the server.
        assertEquals(server.members.get(phone), server.tokens.get(heard.getString("token")));
        // Logging in to another account must leave exactly one ball on the window manager, not add
        // a second one.
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews().stream()
                .filter(v -> v instanceof DYFloatViewManager).count());
    }

    @Test
    public void customerServiceOpensCentreOnItsTabAndOtherTabsNeedLogin() {
        // Opening customer service with no login opens the centre directly.
        DouYouManage.getInstance().JustContactSetvice();
        DouYouPersonalCenterActivity centre = open(DouYouPersonalCenterActivity.class, nextStarted(game));
        // The first tab, which openCentre clicks to reach the personal page, is disabled while
        // nobody is logged in.
        assertFalse(((ViewGroup) view(centre, "dy_center_tabs")).getChildAt(0).isEnabled());
        Fragment customer = centre.getSupportFragmentManager().getFragments().get(0);
        assertTrue(customer instanceof CustomerFragment && !customer.isHidden());
        click(centre, "dy_center_close");
        assertTrue(centre.isFinishing());
        String name = registerAndLogin();
        PersonalFragment personal = openCentre();
        assertEquals("账号:" + name, text(personal.getView(), "dy_ball_uids"));
        centre = (DouYouPersonalCenterActivity) personal.getActivity();
        // Among the fragments sharing the personal page's container, only the personal page may be
        // visible.
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == personal.getId()) {
                assertEquals(fragment != personal, fragment.isHidden());
            }
        }
        // Logging out from the centre closes the centre and clears the login.
        click(personal.getView(), "dy_ball_out_user");
        assertTrue(centre.isFinishing());
        assertFalse(Constant.isLogin);
    }

    @Test
    public void avatarFromGalleryIsCroppedSquareAndUploaded() throws Exception {
        String name = registerAndLogin();
        PersonalFragment personal = openCentre();
        Activity centre = personal.getActivity();
        click(personal.getView(), "dy_ball_personal_image");
        // Choosing the gallery in the avatar popup asks for storage permission first.
        click(shadowOf(centre.getApplication()).getLatestPopupWindow().getContentView(), "dy_ball_tv_select_gallery");
        // the player grants the storage permission: the gallery opens
        ShadowActivity.PermissionsRequest asked = shadowOf(centre).getLastRequestedPermission();
        shadowOf(centre.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered to the centre by hand, with the same request code and permissions
        // it asked for.
        centre.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        File picked = new File(centre.getCacheDir(), "picked.png");
        // A 200 by 100 image is not square, so a square result proves the crop screen cut it.
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", picked);
        // The gallery's result is fed back to the centre, which then starts the crop screen for a
        // result.
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
        DouYouClipImageActivity clip = open(DouYouClipImageActivity.class, crop);
        click(clip, "dy_clip_ok");
        Intent cropped = shadowOf(clip).getResultIntent();
        BufferedImage square = ImageIO.read(new File(cropped.getData().getPath()));
        assertEquals(square.getWidth(), square.getHeight());
        // Handing the cropped file back to the centre starts the upload. The head URL then fills
        // in from the server's reply.
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, cropped);
        await(() -> !DouYou.getInstance().loginSuccessBean.getDy_user_head().isEmpty());
        assertEquals(server.members.get(name).avatarUrl, DouYou.getInstance().loginSuccessBean.getDy_user_head());
    }

    @Test
    public void permissionNoteOfACentreClosedWithinItsFiveSecondsGoesQuietly() {
        registerAndLogin();
        click(ball(), "dy_floatview_customer_llayout");
        // The controller is kept so the centre's lifecycle can be driven to destroy later.
        ActivityController<DouYouPersonalCenterActivity> centre = Robolectric.buildActivity(DouYouPersonalCenterActivity.class, nextStarted(game)).setup();
        ((ViewGroup) view(centre.get(), "dy_center_tabs")).getChildAt(0).performClick();
        settle();
        click(centre.get(), "dy_ball_personal_image");
        click(shadowOf(game.getApplication()).getLatestPopupWindow().getContentView(), "dy_ball_tv_select_gallery");
        // Choosing the gallery here shows a note dialog, which is still open one second later.
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the centre closes at once; the system takes a closed screen's windows away with it
        centre.pause().stop().destroy();
        note.getWindow().getWindowManager().removeViewImmediate(note.getWindow().getDecorView());
        // One second plus four runs the clock past the five seconds. There is no assertion, so the
        // test fails only if the delayed step throws after the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    @Test
    public void personalPageShowsBalanceAndItsTip() {
        String name = registerAndLogin();
        // The balance is set on the server before the fresh login, so the login reply carries it.
        server.members.get(name).balance = 12.5;
        // logged out by the game, the saved account logs in again through the quick login
        DouYou.getInstance().showLogout(game);
        settle();
        // Three seconds of idle time let the quick login run before the test waits for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> Constant.isLogin);
        settle();
        View p = openCentre().getView();
        assertEquals(View.VISIBLE, view(p, "dy_ball_goods_lly").getVisibility());
        // The balance 12.5 is shown exactly as the server gave it.
        assertEquals("平台币余额:12.5", text(p, "dy_ball_platform_ratio"));
        click(p, "dy_ball_recharge_ratio_tip");
        // The tip dialog shows the server's text unchanged.
        assertEquals(server.platformCurrencyTips, text(ShadowDialog.getLatestDialog(), "dy_activity_age_content"));
    }

    @Test
    public void orderRecordsPageListsThePlayersOrders() {
        registerAndLogin();
        OrderInfoBean order = new OrderInfoBean();
        order.setCpOrderMoney("6");
        order.setProductName("金币");
        DouYou.getInstance().pay(order);
        // Paying fills getXxx once the order exists. The order list must then show a row with that
        // id.
        await(() -> order.getXxx() != null);
        View p = openCentre().getView();
        click(p, "dy_ball_money_note");
        assertEquals(View.VISIBLE, view(p, "dy_ball_personal_ol").getVisibility());
        // The list's adapter is a HeaderViewListAdapter, so rows are counted on the wrapped
        // adapter to leave out header and footer views.
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) view(p, "dy_ball_orders_list")).getAdapter()).getWrappedAdapter();
        await(() -> rows.getCount() == 1);
        assertEquals(order.getXxx(), ((OrdersListBean) rows.getItem(0)).getOrder_id());
    }

    @Test
    public void centrePasswordPageNeedsTheCodeThenLogsOut() {
        String phone = phoneLogin();
        PersonalFragment personal = openCentre();
        View p = personal.getView();
        click(p, "dy_ball_change_password");
        // The password page shows the bound phone the code will go to.
        assertEquals(phone, text(p, "dy_ball_change_password_phone"));
        type(p, "ball_edit_password", "newpass2");
        // Without a code, modify is refused with a toast before any request is made.
        assertEquals("请输入验证码", clickForToast(p, "float_ball_modify_password"));
        assertEquals("已发送", clickForToast(p, "dy_ball_change_password_get_message"));
        type(p, "dy_ball_changepassword_message", server.lastSmsCode(phone));
        click(p, "float_ball_modify_password");
        await(() -> !Constant.isLogin);
        // Success closes the centre, logs out and opens the login screen.
        assertTrue(personal.getActivity().isFinishing());
        assertEquals("newpass2", server.members.get(phone).password);
        assertEquals(DouYouPointLoginActivity.class.getName(), nextStarted(game).getComponent().getClassName());
    }

    @Test
    public void centreBindPageBindsThePhoneAndReturnsToMainPage() {
        registerAndLogin();
        View p = openCentre().getView();
        click(p, "dy_ball_bind_phone");
        String phone = newPhone();
        type(p, "dy_ball_find_password_phone", phone);
        assertEquals("已发送", clickForToast(p, "dy_ball_find_password_get_message"));
        // the code field's hint asks for as many digits as the code sent has
        assertEquals(server.lastSmsCode(phone).length() + "位手机验证码", ((EditText) view(p, "dy_ball_find_password_message")).getHint().toString());
        type(p, "dy_ball_find_password_message", server.lastSmsCode(phone));
        click(p, "dy_ball_bind_password_btn");
        await(() -> phone.equals(Constant.user_info_phone));
        // Binding clears the red dot on the bind entry, and the page goes back to its main view.
        assertEquals(View.GONE, view(p, "dy_ball_bind_phone_red").getVisibility());
        assertMainPage(p);
    }

    @Test
    public void centreRealNamePageClearsItsRedDotAndReturnsToMainPage() {
        String name = registerAndLogin();
        View p = openCentre().getView();
        View dot = view(p, "dy_ball_real_name_red");
        // The real-name red dot shows while the check is not done.
        assertEquals(View.VISIBLE, dot.getVisibility());
        click(p, "dy_ball_real_name");
        type(p, "dy_ball_auth_name", "李四");
        type(p, "dy_ball_auth_card", "110101199003071234");
        click(p, "dy_ball_auth_btn");
        await(() -> dot.getVisibility() == View.GONE);
        assertEquals("李四", server.members.get(name).trueName);
        assertMainPage(p);
        // the check is kept: the page shows it locked, the ball's page as done
        click(p, "dy_ball_real_name");
        assertEquals("李四", text(p, "dy_ball_auth_name"));
        assertFalse(view(p, "dy_ball_auth_name").isEnabled());
        assertEquals("已认证", text(openAccountPage(), "dy_real_name_btn"));
    }

    // ---- helpers ----

    /** A new account registered on the SDK's register screen, which logs it in (real-name check off). */
    private String registerAndLogin() {
        // DouYou is a shared instance, so authStatus is set again before every login to keep the
        // real-name step from appearing.
        DouYou.getInstance().authStatus = 0;
        String name = "dy" + unique();
        DouYouPointUserRegisterActivity screen = open(DouYouPointUserRegisterActivity.class, new Intent());
        type(screen, "dy_activity_register_account", name);
        type(screen, "dy_activity_register_password", "pass123");
        click(screen, "dy_activity_register_agree");
        click(screen, "dy_activity_register_btn");
        // After logging in, the launches caused by login are cleared, so nextStarted in the test
        // only sees what the test itself triggers.
        await(() -> Constant.isLogin);
        settle();
        shadowOf(game).clearNextStartedActivities();
        return name;
    }

    /** A new player logged in with a phone and its SMS code on the SDK's phone login screen. */
    private String phoneLogin() {
        DouYou.getInstance().authStatus = 0;
        String phone = newPhone();
        DouYouPointPhoneLoginActivity screen = open(DouYouPointPhoneLoginActivity.class, new Intent());
        type(screen, "dy_activity_phone_register_login_phone", phone);
        click(screen, "dy_activity_phone_register_login_get_message");
        await(() -> server.lastSmsCode(phone) != null);
        type(screen, "dy_activity_phone_register_login_message", server.lastSmsCode(phone));
        click(screen, "dy_activity_phone_register_login_agree");
        click(screen, "dy_activity_phone_register_login_btn");
        // The wait is on the stored phone, which is set by this login, rather than on the login
        // flag alone.
        await(() -> phone.equals(Constant.user_info_phone));
        settle();
        shadowOf(game).clearNextStartedActivities();
        return phone;
    }

    private DYFloatViewManager ball() {
        // The ball is looked up from the game activity each time, so tests always act on the
        // instance currently in use.
        return DYFloatViewManager.getInstance(game);
    }

    private void touch(int action, float x) {
        // Every event uses y 300 and a time of 0, so only the action and x differ from call to
        // call.
        ball().onTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    private void drag(float toX) {
        // A drag always presses at x 10, moves to toX and releases there. The release position
        // decides the snap side.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, toX);
        touch(MotionEvent.ACTION_UP, toX);
    }

    private void tap() {
        // Down and up at the same x with no move count as a tap, not a drag.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_UP, 10);
    }

    private DouYouBallFuncActivity openAccountPage() {
        // The tap opens the ball's menu first, because the user entry is inside it.
        tap();
        click(ball(), "dy_floatview_user_llayout");
        return open(DouYouBallFuncActivity.class, nextStarted(game));
    }

    /** The personal centre from the ball's customer entry, switched to its personal tab. */
    private PersonalFragment openCentre() {
        // The centre is opened through the ball's customer entry and switched to its personal tab.
        // The personal fragment is then found among the fragment manager's fragments.
        click(ball(), "dy_floatview_customer_llayout");
        DouYouPersonalCenterActivity centre = open(DouYouPersonalCenterActivity.class, nextStarted(game));
        ((ViewGroup) view(centre, "dy_center_tabs")).getChildAt(0).performClick();
        settle();
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) {
                return (PersonalFragment) fragment;
            }
        }
        // Fails the test if no personal fragment was added after the tab switch.
        throw new AssertionError("no personal page");
    }

    /** The state the page's back button gives. */
    private void assertMainPage(View p) {
        // On the main page the title and back bar are hidden while the personal content and index
        // show.
        assertEquals(View.GONE, view(p, "dy_ball_personal_title").getVisibility());
        assertEquals(View.VISIBLE, view(p, "dy_ball_personal_lly").getVisibility());
        assertEquals(View.VISIBLE, view(p, "dy_ball_personal_index").getVisibility());
        assertEquals(View.GONE, view(p, "dy_ball_personal_back").getVisibility());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(Object screen, String name) {
        int id = ResourceUtil.getId(game, name);
        if (screen instanceof Activity) {
            return (T) ((Activity) screen).findViewById(id);
        }
        return (T) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id));
    }

    private void click(Object screen, String name) {
        view(screen, name).performClick();
    }

    private void type(Object screen, String name, String text) {
        ((EditText) view(screen, name)).setText(text);
    }

    private String text(Object screen, String name) {
        return ((TextView) view(screen, name)).getText().toString();
    }

    /** Clicks and waits for the next toast; answers its text. */
    private String clickForToast(Object screen, String name) {
        // The count is taken before the click, so a toast shown earlier is not mistaken for the
        // new one.
        int shown = ShadowToast.shownToastCount();
        click(screen, name);
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String unique() {
        // Hundredths of a second plus serial, reduced mod 100000000 and padded to eight digits.
        // For example 123456789012 becomes "56789012", and 42 becomes "00000042".
        return String.format("%08d", (System.currentTimeMillis() / 10 + serial++) % 100000000);
    }

    private static String newPhone() {
        // Always 11 digits starting with 139, which the masked-phone check relies on.
        return "139" + unique();
    }

    private static String wrong(String code) {
        // Adds one and wraps within four padded digits, so 1234 becomes "1235" and 9999 becomes
        // "0000". A code that is not numeric throws NumberFormatException.
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }
}
