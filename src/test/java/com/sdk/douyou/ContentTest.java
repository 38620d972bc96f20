/*
 * Robolectric tests for the SDK's content screens: notices, gift bags, coupons, more-games pages,
 * customer service, the news toast, tips and dialogs, all served by the base class's fake platform
 * server. Most tests begin with login(), which registers a fresh account through IApi and then
 * runs the post-login entry with the returned member_info. That entry waits until the server's
 * more-games URL and service link have reached Constant. Screens are opened from intents drained
 * with lastStarted(), views are looked up by resource name through ResourceUtil, and list rows are
 * found by forcing a layout and searching the text tree. Tests that change shared server lists or
 * staff fields put them back in finally blocks.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouBallFuncMoreGamesActivity;
import com.sdk.douyou.activity.DouYouGiftListActivity;
import com.sdk.douyou.activity.DouYouLoginMoreNoticecActivity;
import com.sdk.douyou.activity.DouYouLoginMoreNoticecProActivity;
import com.sdk.douyou.activity.DouYouNoticeActivity;
import com.sdk.douyou.activity.DouYouNoticeContentActivity;
import com.sdk.douyou.activity.DouYouPointLoginActivity;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.dialog.DouYouAgeDescriptionDialog;
import com.sdk.douyou.dialog.DouYouCouponDialog;
import com.sdk.douyou.dialog.DouYouMoreGamesDialog;
import com.sdk.douyou.dialog.news.DouYouPersonalCenterActivity;
import com.sdk.douyou.dialog.news.fragment.DouYouQuanXianSmDialog;
import com.sdk.douyou.dialog.news.fragment.MoreGameFragment;
import com.sdk.douyou.dialog.news.fragment.MoreNoticeFragment;
import com.sdk.douyou.stub.PlatformServer;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.ball.DYFloatViewManager;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.NewsToastView;
import com.sdk.douyou.util.view.TipDialog;
import com.sdk.douyou.util.view.xlist.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;

public class ContentTest extends SdkTestBase {
    /**
     * Counter appended to generated account names, so two registrations in the same millisecond
     * still get different names.
     */
    private static int accounts;

    @Test
    public void loginAndBallNoticeEntryOpenNoticePages() throws Exception {
        login();
        // The post-login entry starts a notice screen on the game activity; this waits until that
        // start is queued.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = lastStarted();
        // With the default qualifiers the screen started at login is the Pro notice screen.
        assertEquals(DouYouLoginMoreNoticecProActivity.class.getName(), intent.getComponent().getClassName());
        DouYouLoginMoreNoticecProActivity notices = open(DouYouLoginMoreNoticecProActivity.class, intent);
        // The title shows the first notice's title, and the list container holds one child per
        // server notice.
        assertEquals(server.notices.get(0).title, text(notices, "dy_more_notice_title"));
        assertEquals(server.notices.size(), ((ViewGroup) view(notices, "dy_more_notice_list_ll")).getChildCount());

        // The floating ball's notice entry starts the same screen again; settle lets the click's
        // work run before the queue is drained.
        view(DYFloatViewManager.getInstance(game), "dy_floatview_notice_llayout").performClick();
        settle();
        assertEquals(DouYouLoginMoreNoticecProActivity.class.getName(), lastStarted().getComponent().getClassName());

        // the centre's notice tab lists every notice, a row opening its page
        DouYouPersonalCenterActivity centre = centre(3);
        PlatformServer.Notice second = server.notices.get(1);
        awaitRow(centre, second.title);
        assertEquals(server.notices.size(), ((AdapterView<?>) view(centre, "dy_more_notice_list")).getCount());
        row(centre, second.title).performClick();
        settle();
        // Takes the first MoreNoticeFragment that is not hidden, which is the one now showing the
        // tapped notice's page.
        Fragment page = centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoreNoticeFragment && !f.isHidden()).findFirst().get();
        // The page URL is the server base URL plus "page/notice_" plus the notice id, e.g. id 2
        // gives baseUrl + "page/notice_2".
        assertEquals(server.baseUrl + "page/notice_" + second.id,
                shadowOf((WebView) view(page.getView(), "douyou_activity_login_notice_web")).getLastLoadedUrl());
    }

    @Test
    public void centreNoticeTabShowsPlaceholderRowForNoticesItCannotRead() throws Exception {
        login();
        // A JSON array holding a bare string instead of notice objects gives the list nothing it
        // can read, so the placeholder row is expected.
        Constant.douyou_more_notice_msg = "[\"公告\"]";
        awaitRow(centre(3), "暂无公告");
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeShowsNoticeListAndNoNoticeOpensNoScreen() throws Exception {
        // The returned user name keys this member's record on the fake server.
        String name = login();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        DouYouLoginMoreNoticecActivity notices = open(DouYouLoginMoreNoticecActivity.class, lastStarted());
        // In landscape the login-time screen shows the notices through an adapter, with one item
        // per server notice.
        assertEquals(server.notices.size(), ((AdapterView<?>) view(notices, "dy_more_notice_list")).getCount());

        // Marks every notice as filtered for this member, so the ball's notice entry has nothing
        // left to show.
        for (PlatformServer.Notice notice : server.notices) {
            server.members.get(name).filteredNotices.add(notice.id);
        }
        view(DYFloatViewManager.getInstance(game), "dy_floatview_notice_llayout").performClick();
        settle();
        // lastStarted returns null when the queue is empty, so null here means the tap started no
        // screen.
        assertNull(lastStarted());
    }

    @Test
    public void noticePagesShowThePlaceholderWhenNoNoticeCanBeRead() {
        try {
            Constant.douyou_more_notice_msg = "[]";
            DouYouLoginMoreNoticecActivity empty = open(DouYouLoginMoreNoticecActivity.class, null);
            // An empty JSON array still yields a count of 1: the single placeholder row.
            assertEquals(1, ((AdapterView<?>) view(empty, "dy_more_notice_list")).getCount());
            // A value that is not JSON at all leaves the Pro screen with its default title 公告.
            Constant.douyou_more_notice_msg = "暂无公告，敬请期待";
            DouYouLoginMoreNoticecProActivity unreadable = open(DouYouLoginMoreNoticecProActivity.class, null);
            assertEquals("公告", text(unreadable, "dy_more_notice_title"));
        } finally {
            // Puts the constant back so later tests do not read these values.
            Constant.douyou_more_notice_msg = "";
        }
    }

    @Test
    public void noticeRowOpensContentThatHidesTheNoticeAndContactsService() throws Exception {
        String name = login();
        // Drains the notice screen started at login, so the next lastStarted sees only what this
        // test starts.
        lastStarted();
        DouYouNoticeActivity list = open(DouYouNoticeActivity.class, new Intent(game, DouYouNoticeActivity.class));
        PlatformServer.Notice notice = server.notices.get(1);
        awaitRow(list, notice.title);
        // The tap goes to the title layout inside the row, which is the view that opens the
        // content screen.
        row(list, notice.title).findViewById(id("dy_ball_notice_list_title_LL")).performClick();
        Intent intent = lastStarted();
        // The content screen receives the notice's page URL in the "url" extra.
        assertEquals(server.baseUrl + "page/notice_" + notice.id, intent.getStringExtra("url"));

        DouYouNoticeContentActivity content = open(DouYouNoticeContentActivity.class, intent);
        assertEquals(notice.title, text(content, "dy_pay_notice_title"));
        // Contact service starts the personal centre with the "tab" extra set to TAB_CUSTOMER.
        view(content, "dy_activity_contact_service").performClick();
        Intent centre = lastStarted();
        assertEquals(DouYouPersonalCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals(DouYouPersonalCenterActivity.TAB_CUSTOMER, centre.getIntExtra("tab", -1));
        // Shielding the notice finishes the content screen and records the notice id in this
        // member's filtered set on the server.
        view(content, "dy_activity_shield_notice").performClick();
        await(content::isFinishing);
        assertTrue(server.members.get(name).filteredNotices.contains(notice.id));
    }

    @Test
    public void noticeRowsTakeTapsAgainAfterAPullToRefresh() throws Exception {
        login();
        DouYouNoticeActivity list = open(DouYouNoticeActivity.class, new Intent(game, DouYouNoticeActivity.class));
        awaitRow(list, server.notices.get(0).title);
        XListView notices = (XListView) view(list, "dy_activity_notice_list");
        // A simulated pull: down at y 0, a move to y 600, then release at 600, all at x 10. The
        // 600-pixel drag pulls the refresh header down.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            notices.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1], 0));
        }
        // Container whose interception decides whether the notice rows get touches.
        ViewGroup rows = (ViewGroup) view(list, "dy_activity_notice_LL");
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // Right after the pull is released the container takes a plain tap for itself, so rows
        // cannot be tapped mid-refresh.
        assertTrue(rows.onInterceptTouchEvent(tap));
        // Advances the main looper one second so the refresh can finish; after that the container
        // lets taps through again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !rows.onInterceptTouchEvent(tap));
    }

    @Test
    public void centreGiftBagClaimShowsCodeToCopyAndEmptyBagSaysSo() throws Exception {
        String name = login();
        DouYouPersonalCenterActivity centre = centre(1);
        awaitRow(centre, "首充礼包");
        // A bag the member cannot claim shows 不可领取 on its claim button.
        assertEquals("不可领取", text(row(centre, "首充礼包"), "douyou_ball_gift_gettv"));
        View row = row(centre, "等级礼包");
        // Claiming 等级礼包, the bag at index 1, shows its code panel once the server replies.
        row.findViewById(id("douyou_ball_gift_gettv")).performClick();
        await(() -> row.findViewById(id("douyou_gift_rllayout")).getVisibility() == View.VISIBLE);
        // The fake server keeps each bag's handed-out codes keyed by user name.
        String code = server.giftBags.get(1).codes.get(name);
        assertEquals(code, ((TextView) row.findViewById(id("douyou_gift_num"))).getText().toString());
        // Copy places the code as the first item of the clipboard's primary clip.
        row.findViewById(id("douyou_gift_copy")).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the row drawn again for another bag drops this bag's code
        ListView gifts = (ListView) view(centre, "dy_ball_gif_bag_list");
        // Passing the claimed row as convertView re-binds it to the bag at position 4; the old
        // code and its panel must not carry over.
        View reused = gifts.getAdapter().getView(4, row, gifts);
        assertEquals("", text(reused, "douyou_gift_num"));
        assertEquals(View.GONE, view(reused, "douyou_gift_rllayout").getVisibility());
    }

    @Test
    public void centreGiftRowsOfferTheirClaimAndTakeTapsAgainAfterRefresh() throws Exception {
        login();
        DouYouPersonalCenterActivity centre = centre(1);
        awaitRow(centre, "等级礼包");
        // a claimable bag drawn into the row of one that can't be claimed (the last, below the
        // pull header) offers its claim again
        ListView gifts = (ListView) view(centre, "dy_ball_gif_bag_list");
        // A null convertView makes the adapter inflate a fresh row for position 4, the unclaimable
        // bag.
        View row = gifts.getAdapter().getView(4, null, gifts);
        assertEquals("不可领取", text(row, "douyou_ball_gift_gettv"));
        // Re-binding that row to position 2, a claimable bag, must reset the button text to 领取.
        assertEquals("领取", text(gifts.getAdapter().getView(2, row, gifts), "douyou_ball_gift_gettv"));
        // a pull to refresh holds the rows' taps until the list is in again
        ChildClickableLinearLayout rows = (ChildClickableLinearLayout) view(centre, "dy_ball_gif_bag_ban_TouchEvent");
        // The same release event is reused as the probe, so the check is made with an ACTION_UP at
        // y 600.
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 600, 0);
        // Down at y 0, move to y 600, up: a pull long enough to start a refresh on the gift list.
        gifts.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        gifts.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 600, 0));
        gifts.onTouchEvent(up);
        assertTrue(rows.onInterceptTouchEvent(up));
        // One second of looper time lets the refresh finish before interception is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !rows.onInterceptTouchEvent(up));
    }

    @Test
    public void centreCouponsShowEachKind() throws Exception {
        login();
        DouYouPersonalCenterActivity centre = centre(2);
        awaitRow(centre, "全场8折");
        // Tab 2 lists coupons. A money-off coupon shows its amount (5) and a use count of 1次.
        View money = row(centre, "满30减5");
        assertEquals("5", text(money, "dy_ball_coupon_list_value"));
        assertEquals("1次", text(money, "dy_ball_coupon_list_cishu"));
        View discount = row(centre, "全场8折");
        // A discount coupon shows its rate with one decimal place (8.0折) and 无限次 for its uses.
        assertEquals("8.0折", text(discount, "dy_ball_coupon_list_value"));
        assertEquals("无限次", text(discount, "dy_ball_coupon_list_cishu"));

        // The coupon dialog fills from the same server coupons; the third constructor argument is
        // passed as null.
        Dialog dialog = new DouYouCouponDialog(centre, ResourceUtil.getStyleId(game, "dy_main_dialog_theme"), null);
        dialog.show();
        awaitRow(dialog.getWindow().getDecorView(), "满30减5");
    }

    @Test
    public void centreMoreGamesLoadsPageOpensLinksAndDownloadsApp() throws Exception {
        login();
        DouYouPersonalCenterActivity centre = centre(4);
        // Tab 4 holds the MoreGameFragment; its WebView loads the server's more-games URL.
        MoreGameFragment fragment = (MoreGameFragment) centre.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MoreGameFragment).findFirst().get();
        WebView web = (WebView) fragment.getView().findViewById(id("douyou_activity_more_games_web"));
        assertEquals(server.moreGameUrl, shadowOf(web).getLastLoadedUrl());
        // Calls the web client's onPageStarted by hand, as the WebView would when the page begins
        // loading.
        shadowOf(web).getWebViewClient().onPageStarted(web, server.moreGameUrl, null);

        String link = "https://game.example/detail?id=7";
        // Registers a browser for the link so the view intent resolves. The started intent wraps
        // it under EXTRA_INTENT, the way a chooser does.
        addBrowser(link);
        fragment.openUrl(link);
        assertEquals(link, ((Intent) lastStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // downApp runs on its own thread, off the main thread; join waits until the call returns
        // before the dialog is checked.
        Thread bridge = new Thread(() -> fragment.downApp(server.baseUrl + "page/notice_1"));
        bridge.start();
        bridge.join();
        // Waits until the latest dialog is a ProgressDialog that has been dismissed; its progress
        // then reads 100.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        // The download is saved under the URL's last segment, "notice_1", in the app's external
        // downloads folder. It holds the first notice's page, which includes that notice's
        // content.
        File file = new File(game.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "notice_1");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(server.notices.get(0).content));
        Intent install = lastStarted();
        // Once the download finishes, the SDK starts an install intent with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());

        DouYouMoreGamesDialog dialog = new DouYouMoreGamesDialog();
        dialog.show(game.getFragmentManager(), "more");
        // Runs the pending show transaction so the dialog's view exists before it is read.
        game.getFragmentManager().executePendingTransactions();
        WebView dialogWeb = (WebView) dialog.getView().findViewById(id("douyou_activity_more_games_web"));
        shadowOf(dialogWeb).getWebViewClient().onPageStarted(dialogWeb, shadowOf(dialogWeb).getLastLoadedUrl(), null);
        String other = "https://game.example/detail?id=8";
        addBrowser(other);
        dialog.openUrl(other);
        assertEquals(other, ((Intent) lastStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // The ball's more-games activity loads the same server URL and opens links the same way.
        DouYouBallFuncMoreGamesActivity activity = open(DouYouBallFuncMoreGamesActivity.class, new Intent(game, DouYouBallFuncMoreGamesActivity.class));
        WebView page = (WebView) view(activity, "douyou_activity_more_games_web");
        assertEquals(server.moreGameUrl, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageStarted(page, server.moreGameUrl, null);
        activity.openUrl(link);
        assertEquals(link, ((Intent) lastStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void serviceShowsContactBeforeLoginThenStaffContactByTypeLinkAndQuestions() throws Exception {
        // Before any login, waits until the service contact from the server has reached
        // Constant.kf_info.
        await(() -> server.kfInfo.equals(Constant.kf_info));
        // The login screen's customer icon starts the centre, which shows that contact even though
        // no one is logged in.
        view(open(DouYouPointLoginActivity.class, null), "bale_user_customer_iv").performClick();
        DouYouPersonalCenterActivity before = open(DouYouPersonalCenterActivity.class, lastStarted());
        assertEquals(server.kfInfo, text(before, "dy_ball_customer_QQ"));
        assertEquals(View.VISIBLE, view(before, "dy_ball_customer_big_ll").getVisibility());

        login();
        lastStarted();
        // Staff type 2 puts staffAccount into the WeChat row. Type 1, set below, puts it into the
        // QQ field.
        server.staffType = 2;
        server.staffAccount = "kf_wechat01";
        try {
            view(DYFloatViewManager.getInstance(game), "dy_floatview_customer_llayout").performClick();
            DouYouPersonalCenterActivity centre = open(DouYouPersonalCenterActivity.class, lastStarted());
            await(() -> text(centre, "dy_ball_customer_weixin").equals("kf_wechat01"));
            assertEquals(View.VISIBLE, view(centre, "dy_ball_customer_weixin_LL").getVisibility());
            assertEquals(server.kfInfo, text(centre, "dy_ball_customer_QQ"));
            server.staffType = 1;
            server.staffAccount = "800012345";
            // Switching to 礼包 and back to 客服 makes the service tab fetch the staff contact again.
            find(centre.getWindow().getDecorView(), "礼包").performClick();
            find(centre.getWindow().getDecorView(), "客服").performClick();
            await(() -> text(centre, "dy_ball_customer_QQ").equals("800012345"));

            addBrowser(server.kfLink);
            // The service link opens in a browser through a wrapped view intent, as above.
            view(centre, "dy_ball_customer_just_LL").performClick();
            assertEquals(server.kfLink, ((Intent) lastStarted().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
            // The questions entry shows a DouYouAgeDescriptionDialog titled 常见问题.
            view(centre, "dy_ball_customer_asked_question").performClick();
            Dialog questions = ShadowDialog.getLatestDialog();
            assertTrue(questions instanceof DouYouAgeDescriptionDialog && questions.isShowing());
            assertEquals("常见问题", text(questions.getWindow().getDecorView(), "dy_activity_age_titile"));
        } finally {
            // Resets the staff fields so later tests see the default contact.
            server.staffType = 0;
            server.staffAccount = "";
        }
    }

    @Test
    public void staffMessageAtLoginShowsNewsToastForFourSeconds() throws Exception {
        // Registers without entering, so the user name can be put in staffMessages before the
        // login entry runs.
        JSONObject info = register();
        server.staffMessages.add(info.getString("user_name"));
        enter(info);
        await(() -> newsToast() != null);
        assertEquals("你有新的消息", text(newsToast(), "douyou_toast_util_tv"));
        // Five seconds is past the toast's four-second life, so its view should be gone from the
        // window manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(newsToast());
        // a toast taken away before its first tick takes its timer along; the next one still goes
        NewsToastView.getInstance(game, "你有新的消息").showNewsToastView();
        NewsToastView.getInstance(game, "你有新的消息").removeNewsToastView();
        NewsToastView.getInstance(game, "你有新的消息").showNewsToastView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(newsToast());
    }

    @Test
    public void centrePersonalTipAndPermissionNoteAndRealNameErrorPopUps() throws Exception {
        login();
        // Tab 0 is the personal tab.
        DouYouPersonalCenterActivity centre = centre(0);
        // The ratio tip opens a dialog with the server's platformCurrencyTips; its black button
        // closes it.
        view(centre, "dy_ball_recharge_ratio_tip").performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(server.platformCurrencyTips, text(tip.getWindow().getDecorView(), "dy_activity_age_content"));
        view(tip.getWindow().getDecorView(), "dy_activity_age_black_btn").performClick();
        assertFalse(tip.isShowing());

        view(centre, "dy_ball_personal_image").performClick();
        // The image tap opens a popup; choosing the gallery requests READ_EXTERNAL_STORAGE and
        // shows the permission note dialog.
        view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "dy_ball_tv_select_gallery").performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(centre).getLastRequestedPermission().requestedPermissions[0]);
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note instanceof DouYouQuanXianSmDialog && note.isShowing());
        // The permission note closes by itself within five seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(note.isShowing());

        DouYou.getInstance().showRealNameAuth(game);
        Dialog realName = ShadowDialog.getLatestDialog();
        ((TextView) view(realName.getWindow().getDecorView(), "auth_name")).setText("张三");
        ((TextView) view(realName.getWindow().getDecorView(), "auth_card")).setText("11010119900307123A");
        view(realName.getWindow().getDecorView(), "auth_btn").performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertEquals("身份证号码不正确", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "dy_dialog_ios_content"));
    }

    @Test
    public void registerWithoutAgreementShowsToasty() {
        DouYouPointUserRegisterActivity register = open(DouYouPointUserRegisterActivity.class, new Intent(game, DouYouPointUserRegisterActivity.class));
        // The agreement box is left unticked, so tapping register only shows a toast.
        view(register, "dy_activity_register_btn").performClick();
        assertEquals("请先同意用户协议和隐私协议", ShadowToast.getTextOfLatestToast());
    }

    // ---- error paths ----

    @Test
    public void claimOfBagThatRanOutFailsWithServerMessage() throws Exception {
        login();
        // A one-off bag added only for this test and removed in finally.
        PlatformServer.GiftBag bag = new PlatformServer.GiftBag("content-90", "限量礼包", "抢购礼包", "金币x1", "先到先得", 1);
        server.giftBags.add(bag);
        try {
            DouYouPersonalCenterActivity centre = centre(1);
            awaitRow(centre, "抢购礼包");
            // Stock drops to 0 only after the row is drawn, so the row still offers the claim and
            // the server refuses it.
            bag.residue = 0;
            View row = row(centre, "抢购礼包");
            row.findViewById(id("douyou_ball_gift_gettv")).performClick();
            await(() -> "礼包已领完".equals(ShadowToast.getTextOfLatestToast()));
            // A refused claim leaves the code panel hidden.
            assertEquals(View.GONE, row.findViewById(id("douyou_gift_rllayout")).getVisibility());
        } finally {
            server.giftBags.remove(bag);
        }
    }

    @Test
    public void fullCouponPageOffersMoreAndFooterLoadsNextPage() throws Exception {
        login();
        // Coupon times are in seconds; each extra coupon is valid from now to an hour from now.
        long now = System.currentTimeMillis() / 1000;
        List<PlatformServer.Coupon> extra = new ArrayList<>();
        // Nine extra coupons make the first page full at 10 groups, so the list offers more.
        for (int i = 0; i < 9; i++) {
            extra.add(new PlatformServer.Coupon("content-" + i, "满减券" + i, "1", "2", 0, "1", now, now + 3600));
        }
        server.coupons.addAll(extra);
        try {
            DouYouPersonalCenterActivity centre = centre(2);
            XListView list = (XListView) view(centre, "dy_ball_coupon_lv");
            await(() -> list.getExpandableListAdapter().getGroupCount() == 10);
            // The footer is the adapter's last item; its first child is the TextView that loads
            // the next page.
            TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
            assertEquals(View.VISIBLE, footer.getVisibility());
            footer.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After the tap and a second of looper time, every server coupon is listed and the
            // footer hides.
            await(() -> list.getExpandableListAdapter().getGroupCount() == server.coupons.size());
            assertEquals(View.GONE, footer.getVisibility());
        } finally {
            server.coupons.removeAll(extra);
        }
    }

    @Test
    public void giftListScreenOpensOnFirstGroupOrShowsNoData() throws Exception {
        login();
        DouYouGiftListActivity list = open(DouYouGiftListActivity.class, new Intent(game, DouYouGiftListActivity.class));
        // The first group of the gift list opens, so the second bag's title appears as a row.
        awaitRow(list, server.giftBags.get(1).title);
        List<PlatformServer.GiftBag> bags = new ArrayList<>(server.giftBags);
        // Copies the bags and clears the server list; with no bags the screen shows its no-data
        // image.
        server.giftBags.clear();
        try {
            DouYouGiftListActivity empty = open(DouYouGiftListActivity.class, new Intent(game, DouYouGiftListActivity.class));
            await(() -> view(empty, "dy_ball_git_no_data_image_F").getVisibility() == View.VISIBLE);
        } finally {
            server.giftBags.addAll(bags);
        }
    }

    @Test
    public void giftListRowReusedForAnUnclaimedGiftDropsTheClaimedCode() throws Exception {
        // Gives the first bag a claimed code for this member, so child (0, 0) is drawn with it.
        server.giftBags.get(0).codes.put(login(), "CLAIMED01");
        DouYouGiftListActivity list = open(DouYouGiftListActivity.class, new Intent(game, DouYouGiftListActivity.class));
        awaitRow(list, server.giftBags.get(1).title);
        ExpandableListView groups = (ExpandableListView) view(list, "dy_ball_gif_bag_list");
        View row = groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups);
        assertEquals("CLAIMED01", text(row, "douyou_gift_num"));
        // Re-binding that row to child (0, 1), an unclaimed gift, must clear the code and hide its
        // panel.
        row = groups.getExpandableListAdapter().getChildView(0, 1, false, row, groups);
        assertEquals("", text(row, "douyou_gift_num"));
        assertEquals(View.GONE, view(row, "douyou_gift_rllayout").getVisibility());
    }

    // ---- helpers ----

    /** A new account's member_info, as the server sends it to a register screen. */
    private JSONObject register() throws Exception {
        // The name is "content", then the millisecond clock mod 1000000, then the counter, e.g.
        // 123456 and 3 give "content1234563".
        String name = "content" + System.currentTimeMillis() % 1000000 + accounts++;
        // One-element array so the anonymous listener can hand the reply back to this method.
        String[] reply = new String[1];
        IApi.getInstance().accountRegister(game, name, "pass1234", DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                reply[0] = data;
            }

            @Override
            public void Fail(String error) {
                // A failed register fails the test.
                throw new AssertionError(error);
            }
        });
        await(() -> reply[0] != null);
        // The reply is JSON whose member_info object carries members_id, token and user_name.
        return new JSONObject(reply[0]).getJSONObject("member_info");
    }

    /** What a login screen does with member_info when no real-name check is due. */
    private String enter(JSONObject info) {
        // optInt and optString fill 0 or "" for missing keys, so a sparse member_info still yields
        // a bean.
        LoginSuccessBean bean = new LoginSuccessBean();
        bean.setMembers_id(info.optInt("members_id"));
        bean.setIndulge_switch(info.optInt("indulge_switch"));
        bean.setToken(info.optString("token"));
        bean.setUser_name(info.optString("user_name"));
        // Auth status 0 means no real-name check is due, so enterBefore completes the login.
        DouYou.getInstance().authStatus = 0;
        DouYou.getInstance().loginSuccessBean = bean;
        DouYouManage.getInstance().enterBefore();
        // The entry is done once the more-games URL and service link from the server sit in
        // Constant; settle then runs the work it queued.
        await(() -> server.moreGameUrl.equals(Constant.MoreGameUrl) && server.kfLink.equals(Constant.kf_link));
        settle();
        return bean.getUser_name();
    }

    private String login() throws Exception {
        return enter(register());
    }

    private DouYouPersonalCenterActivity centre(int tab) {
        // Drains intents started earlier, so a later lastStarted sees only starts from this
        // centre.
        lastStarted();
        DouYouPersonalCenterActivity centre = open(DouYouPersonalCenterActivity.class,
                new Intent(game, DouYouPersonalCenterActivity.class).putExtra("tab", tab));
        settle();
        return centre;
    }

    /** The latest screen started, draining the queue. */
    private Intent lastStarted() {
        Intent last = null;
        // Pops every queued start and keeps the last; returns null if nothing was started.
        for (Intent next = nextStarted(game); next != null; next = nextStarted(game)) {
            last = next;
        }
        return last;
    }

    private void addBrowser(String url) {
        // A resolver entry for ACTION_VIEW on this exact URL, so the package manager finds a
        // handler when the SDK opens the link.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.browser.example";
        info.activityInfo.name = "Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    private View newsToast() {
        // Looks through the views the shadow window manager holds and returns the first
        // NewsToastView, or null if none is attached.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            if (view instanceof NewsToastView) {
                return view;
            }
        }
        return null;
    }

    private int id(String name) {
        return ResourceUtil.getId(game, name);
    }

    private View view(Activity activity, String name) {
        return activity.findViewById(id(name));
    }

    private View view(View root, String name) {
        return root.findViewById(id(name));
    }

    private String text(Activity activity, String name) {
        return ((TextView) view(activity, name)).getText().toString();
    }

    private String text(View root, String name) {
        return ((TextView) view(root, name)).getText().toString();
    }

    private void awaitRow(Activity activity, String text) {
        awaitRow(activity.getWindow().getDecorView(), text);
    }

    /** Waits until a list row shows this text (rows exist only once the list is laid out). */
    private void awaitRow(View root, String text) {
        await(() -> {
            // Each poll measures and lays out the tree at 1080 by 1920, so adapter views create
            // their rows before the text search.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return find(root, text) != null;
        });
    }

    private static View find(View root, String text) {
        // Depth-first search in child order that returns the first TextView whose text equals the
        // given text exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(Activity activity, String text) {
        return row(activity.getWindow().getDecorView(), text);
    }

    /** The list row showing this text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched text to the child of the nearest AdapterView, which is the row.
        // The text must be on screen, since a missing match leaves view null.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
