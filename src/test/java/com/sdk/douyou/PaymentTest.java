/*
 * Drives the SDK's payment flows end to end against the PlatformServer held in server. Each test
 * logs in through the register screen, builds an order, calls pay, then checks three things: the
 * order the server recorded, the dialog or page that opened, and the codes collected in
 * payResults. A paid order is simulated by setting status 1 on the server's order before onResume
 * or before a pay page closes. awaitPayResult then moves the main looper's clock so the repeated
 * order checks can run. The @After method resets ThirdPay's static switch and records and the
 * server's channel URL, because later pay calls read them.
 */
package com.sdk.douyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sdk.douyou.activity.DouYouPlatformRatioActivity;
import com.sdk.douyou.activity.DouYouPointUserRegisterActivity;
import com.sdk.douyou.activity.H5PayActivity;
import com.sdk.douyou.activity.ThirstPayWebViewActivity;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.dialog.PaymentDialog;
import com.sdk.douyou.dialog.news.DouYouPersonalCenterActivity;
import com.sdk.douyou.fun.DouyouPay;
import com.sdk.douyou.gamesdk.ThirdPay;
import com.sdk.douyou.listen.DouYouSDKListener;
import com.sdk.douyou.stub.PlatformServer;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.view.TipDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class PaymentTest extends SdkTestBase {
    /**
     * Appended to each account name so two logIns in the same millisecond still register different
     * names; being static, it keeps rising across every test in the run.
     */
    private static int accounts;

    @After
    public void removePayPluginAndChannel() {
        // ThirdPay's fields are static and outlive the test; left set, the next test's SDK would
        // load the plug-in and hand it every order.
        ThirdPay.installed = false;
        ThirdPay.orders.clear();
        server.payChannelUrl = "";
    }

    @Test
    public void payCreatesThePlatformOrderAndShowsPaymentDialog() {
        String account = logIn();
        OrderInfoBean order = order("6");
        PaymentDialog dialog = payInDialog(order);
        // The server's orders map is keyed by what order.getXxx() returns after pay, so the same
        // value finds the created order here and in the pay URLs below.
        PlatformServer.Order created = server.orders.get(order.getXxx());
        assertEquals(account, created.userName);
        assertEquals("6", created.money);
        assertEquals("月卡", created.productName);
        assertEquals("月卡", text(dialog, "tv_productName"));
        // No coupon applies, so the deduction row shows 0 and the price to pay equals the order
        // money: 6 gives "¥ 6元".
        assertEquals("¥ 0元", text(dialog, "dy_dialog_youhuijuan_deletion"));
        assertEquals("¥ 6元", text(dialog, "douyou_pay_true_money_tv"));
    }

    @Test
    public void weChatOpensThePayUrlAndAnUnpaidOrderIsReportedAsFailedAfterAllChecks() {
        logIn();
        OrderInfoBean order = order("30");
        PaymentDialog dialog = payInDialog(order);
        // The WeChat row fetches a pay URL from the server, and that reply arrives on another
        // thread, so the test waits for a started activity instead of reading one at once.
        dialog.findViewById(id("rl_wx")).performClick();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent weixin = nextStarted(game);
        assertEquals("weixin", weixin.getScheme());
        assertEquals(order.getXxx(), weixin.getData().getQueryParameter("order_id"));
        assertTrue(weixin.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Taken before onResume, so the elapsed check covers the whole check cycle that returning
        // to the game starts once a payment is under way.
        long back = SystemClock.uptimeMillis();
        DouYou.getInstance().onResume();
        awaitPayResult();
        // The server order never reaches status 1, so after the last check the listener hears
        // exactly one CODE_PAY_FAIL and the dialog closes.
        assertEquals(Collections.singletonList(DouYouSDKListener.CODE_PAY_FAIL), payResults);
        // three answers, two waits of 2 s between them
        assertTrue(SystemClock.uptimeMillis() - back >= 4000);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alipayPageHandsPayLinksToTheAppAndAPaidOrderIsReportedOnResume() {
        logIn();
        OrderInfoBean order = order("68");
        PaymentDialog dialog = payInDialog(order);
        // No payment method has been tapped yet, so returning to the game runs no check and leaves
        // the dialog open.
        DouYou.getInstance().onResume();
        assertTrue("no payment started yet, the dialog stays", dialog.isShowing());

        dialog.findViewById(id("rl_zfb")).performClick();
        // Read without waiting: the Alipay row starts H5PayActivity during the click itself, with
        // the order id in the url extra.
        Intent intent = nextStarted(game);
        assertEquals(H5PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(order.getXxx(), Uri.parse(intent.getStringExtra("url")).getQueryParameter("order_id"));
        H5PayActivity page = open(H5PayActivity.class, intent);
        WebView web = page.findViewById(id("h5_pay_webView"));
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        String alipays = "alipays://platformapi/startApp?order_id=" + order.getXxx();
        // A true return means the WebView does not load the alipays: link itself; the page starts
        // an activity for it, checked on the next line.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, alipays));
        assertEquals(alipays, nextStarted(page).getDataString());
        page.findViewById(id("h5_pay_close")).performClick();
        assertTrue(page.isFinishing());

        // Status 1 on the server order is what makes the check after the next onResume report
        // success.
        server.orders.get(order.getXxx()).status = 1;
        DouYou.getInstance().onResume();
        awaitPayResult();
        assertEquals(Collections.singletonList(DouYouSDKListener.CODE_PAY_SUCCESS), payResults);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedOrderCreationShowsTheReasonAndReportsFailure() {
        // Nobody is logged in, so the server refuses the order; its reason is shown in a
        // TipDialog, FAIL is reported, and the order count must not change.
        int orders = server.orders.size();
        DouYou.getInstance().pay(order("6"));
        await(() -> !payResults.isEmpty());
        assertEquals(Collections.singletonList(DouYouSDKListener.CODE_PAY_FAIL), payResults);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof TipDialog);
        assertEquals("请先登录", text(tip, "dy_dialog_ios_content"));
        assertEquals(orders, server.orders.size());
    }

    @Test
    public void channelPayUrlOpensItsPageWhichChecksTheOrderWhenClosed() {
        logIn();
        // With a channel pay URL set, pay skips the dialog and starts ThirstPayWebViewActivity on
        // that URL.
        server.payChannelUrl = server.baseUrl + "channel/pay";
        OrderInfoBean order = order("128");
        DouYou.getInstance().pay(order);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = nextStarted(game);
        assertEquals(ThirstPayWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Built through a controller rather than open, because the test must drive the page's
        // pause, stop and destroy itself.
        ActivityController<ThirstPayWebViewActivity> page = Robolectric.buildActivity(ThirstPayWebViewActivity.class, intent).setup();
        WebView web = page.get().findViewById(id("thirst_pay_webView"));
        assertEquals(server.payChannelUrl, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startApp?order_id=" + order.getXxx());
        assertEquals("alipays", nextStarted(page.get()).getScheme());

        server.orders.get(order.getXxx()).status = 1;
        // Destroying the page is what triggers the order check here, so the success arrives
        // without any onResume.
        page.pause().stop().destroy();
        awaitPayResult();
        assertEquals(Collections.singletonList(DouYouSDKListener.CODE_PAY_SUCCESS), payResults);
    }

    @Test
    public void platformCurrencyRechargeFromThePersonalCentreCreatesAnOrderAndOpensItsPayUrl() {
        logIn();
        DouYouPersonalCenterActivity centre = open(DouYouPersonalCenterActivity.class, new Intent());
        centre.findViewById(id("dy_ball_recharge_ratio")).performClick();
        Intent intent = nextStarted(game);
        assertEquals(DouYouPlatformRatioActivity.class.getName(), intent.getComponent().getClassName());
        DouYouPlatformRatioActivity screen = open(DouYouPlatformRatioActivity.class, intent);
        GridView grid = screen.findViewById(id("dy_ball_show_recharge_ratio"));
        await(() -> grid.getAdapter() != null);
        // The server offers six amounts; position 1 is the 30 yuan one used below.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("30元", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(id("douyou_recharge_ratio_grid_tv"))).getText().toString());

        // With no amount selected, the recharge button only shows a toast and starts nothing.
        screen.findViewById(id("douyou_ball_recharge_ratio")).performClick();
        assertEquals("请选择充值额度", ShadowToast.getTextOfLatestToast());
        // Selects position 1 (30), so the next press creates a platform-currency order of "30" and
        // opens its weixin: pay link.
        grid.performItemClick(null, 1, 1);
        screen.findViewById(id("douyou_ball_recharge_ratio")).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent weixin = nextStarted(screen);
        assertEquals("weixin", weixin.getScheme());
        PlatformServer.Order created = server.orders.get(weixin.getData().getQueryParameter("order_id"));
        assertTrue(created.platformCurrency);
        assertEquals("30", created.money);
    }

    @Test
    public void platformCurrencyRowPaysFromTheBalanceAndRefusesWhenItIsShort() {
        String account = logIn();
        // The dialog is opened only after the status reaches 1, and the platform-currency row is
        // then visible.
        await(() -> Constant.platform_currency_status == 1);
        OrderInfoBean order = order("6");
        PaymentDialog dialog = payInDialog(order);
        View goods = dialog.findViewById(id("rl_goods"));
        assertEquals(View.VISIBLE, goods.getVisibility());
        goods.performClick();
        // A new account's balance is short of the 6 yuan price, so only a toast appears, the row
        // stays clickable and no pay result is reported.
        await(() -> "平台币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(goods.isClickable());
        assertTrue(payResults.isEmpty());

        // With a balance of 10, paying 6 leaves 10 − 6 = 4, both on the server and in
        // Constant.platform_currency as "4".
        server.members.get(account).balance = 10;
        goods.performClick();
        awaitPayResult();
        assertEquals(Collections.singletonList(DouYouSDKListener.CODE_PAY_SUCCESS), payResults);
        assertEquals(4, server.members.get(account).balance, 0);
        assertEquals("4", Constant.platform_currency);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payPluginGetsTheOrderWhenLoadedAndIsSkippedWhenAbsent() {
        OrderInfoBean order = order("6");
        // Before any plug-in loads, pay through DouyouPay must return without throwing.
        assertFalse(DouyouPay.getInstance().isSupport("pay"));
        DouyouPay.getInstance().pay(order);

        logIn();
        // installed lets ThirdPay's constructor succeed, so init can now load the plug-in.
        ThirdPay.installed = true;
        DouyouPay.getInstance().init();
        // With the plug-in loaded, the server still creates the order, but the plug-in receives
        // the same order object and neither a PaymentDialog nor a new screen appears.
        DouYou.getInstance().pay(order);
        await(() -> !ThirdPay.orders.isEmpty());
        assertSame(order, ThirdPay.orders.get(0));
        assertTrue(server.orders.containsKey(order.getXxx()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        assertNull(nextStarted(game));
    }

    /** Registers a new account on the register screen; afterwards the game is logged in. */
    private String logIn() {
        DouYou.getInstance().authStatus = 0;
        // currentTimeMillis % 100000000 keeps up to eight digits of the clock, then the counter
        // follows; for example 12345678 and counter 0 give "pay123456780".
        String account = "pay" + System.currentTimeMillis() % 100000000 + accounts++;
        Activity screen = open(DouYouPointUserRegisterActivity.class, new Intent());
        ((EditText) screen.findViewById(id("dy_activity_register_account"))).setText(account);
        ((EditText) screen.findViewById(id("dy_activity_register_password"))).setText("pay123456");
        // The agreement box is ticked before the register button is pressed.
        screen.findViewById(id("dy_activity_register_agree")).performClick();
        screen.findViewById(id("dy_activity_register_btn")).performClick();
        // Matches the "code data" strings startGame's listener records: the login-success code
        // followed by a space.
        await(() -> results.stream().anyMatch(r -> r.startsWith(DouYouSDKListener.CODE_LOGIN_SUCCESS + " ")));
        // the login notice screen (the stand-in seeds notices) is the last thing a login opens
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        // Drains every intent started so far, so later nextStarted(game) calls see only what the
        // payment starts.
        while (nextStarted(game) != null) {
        }
        return account;
    }

    /**
     * Every order carries the same role and product; only the money varies, echoed in other as
     * "cp-" plus the money, e.g. "cp-6".
     */
    private OrderInfoBean order(String money) {
        OrderInfoBean order = new OrderInfoBean();
        order.setCpOrderMoney(money);
        order.setRoleId("r1");
        order.setRoleLevel("10");
        order.setRoleServiceId("s1");
        order.setRoleName("剑客");
        order.setProductName("月卡");
        order.setOther("cp-" + money);
        return order;
    }

    private PaymentDialog payInDialog(OrderInfoBean order) {
        DouYou.getInstance().pay(order);
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        // One more idle runs work the dialog posted while showing, so its text views are filled
        // before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return (PaymentDialog) ShadowDialog.getLatestDialog();
    }

    /** Runs the main looper with its clock moving (CheckOrder asks again every 2 s) until the game hears a result. */
    private void awaitPayResult() {
        // Up to 300 rounds of 500 ms, i.e. 150 s of looper time; the short real sleep lets replies
        // from other threads arrive between rounds.
        for (int i = 0; i < 300 && payResults.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertFalse("no pay result", payResults.isEmpty());
    }

    private int id(String name) {
        // Resolves a view id by its resource name through the game Activity.
        return ResourceUtil.getId(game, name);
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }
}
