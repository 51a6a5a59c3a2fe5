/*
 * Drives the native charge screen end to end under Robolectric against the test server: the host
 * requests a payment, the screen lists three pay ways, and the tests pay by alipay, web page or
 * platform coins, with and without a coupon. Outcomes are checked through the result lines the rig
 * records, the screen's finishing state, toasts and the server-side coin balance. The helpers
 * share one order: log in, open the screen and wait for its pay ways, pick a way, then press pay;
 * the coupon picker is a DeductionFragment dialog opened from the deduction text.
 */
package com.u2.sdk.ui;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.model.U2PayParams;
import com.u2.sdk.net.U2Constants;
import com.u2.sdk.net.U2HttpApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The native charge screen: pay ways, coupon, order creation and the order check. */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {

    /** The host asks to pay money; the charge screen once its pay ways (zfb, wx, ptb) are listed. */
    private static ChargeActivity charge(SdkRig rig, String money) {
        // The screen is started by the SDK, not by the test, so launched fetches the started
        // activity; entries 0, 1 and 2 of lv_pay are then alipay, web pay and platform coins as
        // the tests use them.
        U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("r1", money, "s1", "钻石", "60钻石", "a1"));
        ChargeActivity charge = launched(ChargeActivity.class);
        ListView ways = view(charge, "lv_pay");
        await(() -> ways.getCount() == 3);
        return charge;
    }

    private static ListView coupons(ChargeActivity charge) {
        // The picker is found by its class-name tag, and its list lives in the dialog's own window
        // rather than the activity's.
        click(charge.getWindow().getDecorView(), "tv_deduction");
        Dialog picker = ((DeductionFragment) charge.getSupportFragmentManager()
                .findFragmentByTag(DeductionFragment.class.getName())).getDialog();
        return view(picker.getWindow().getDecorView(), "fragment_deduction_listview");
    }

    /** A player with 100 platform coins and coupon 2 on the charge screen for 30, platform coins picked. */
    private static ChargeActivity chargeWithCoupon(SdkRig rig, String user, String password) throws Exception {
        rig.login(user, password);
        // With 100 coins and coupon 2 on a price of 30, the coupon case works out to 30 - 5 = 25
        // coins paid and 75 left.
        SdkRig.server.setBalance(user, 100);
        U2HttpApi.getInstance(rig.game).receiveDjq("2");
        ChargeActivity charge = charge(rig, "30");
        ListView ways = view(charge, "lv_pay");
        // Position 2 selects platform coins, the way the coupon is applied to.
        ways.performItemClick(ways.getAdapter().getView(2, null, ways), 2, 2);
        return charge;
    }

    private static void pay(ChargeActivity charge, int way) {
        ListView ways = view(charge, "lv_pay");
        // Selecting a way and pressing pay is the order the screen needs; pressing pay alone would
        // use whatever way was selected before.
        ways.performItemClick(ways.getAdapter().getView(way, null, ways), way, way);
        click(charge.getWindow().getDecorView(), "btn_pay");
    }

    private static String text(ChargeActivity charge, String id) {
        return SdkRig.<TextView>view(charge, id).getText().toString();
    }

    @Test
    public void alipayOnTheChargeScreenEndsUnpaid() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer11", "secret11");
        ChargeActivity charge = charge(rig, "6");
        assertEquals("钻石 ¥6.00 6.00元", text(charge, "PropName") + " " + text(charge, "price") + " " + text(charge, "values"));
        pay(charge, 0);
        // Alipay cannot complete here, so it ends with code -3 and the screen closes.
        rig.awaitResult("pay false 充值失败：code:-3  ErrorMsg:支付失败  预充值的金额：6.0");
        assertTrue(charge.isFinishing());
    }

    @Test
    public void aWebPaymentIsCheckedWithTheServerWhenThePageCloses() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer12", "secret12");
        // Two rounds share one login: the first closes the page unpaid, the second marks the order
        // paid on the server before closing, giving a failure then a success result in that order.
        for (boolean paid : new boolean[]{false, true}) {
            ChargeActivity charge = charge(rig, "6");
            pay(charge, 1);
            U2PayActivity page = launched(U2PayActivity.class);
            String url = shadowOf((android.webkit.WebView) view(page, "u2Webview")).getLastLoadedUrl();
            assertTrue(U2PayActivityTest.page(url).contains("钻石 6.00元, 未支付"));
            if (paid) {
                SdkRig.markPaid(Uri.parse(url).getQueryParameter("orderid"));
            }
            page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Robolectric does not route the page's result back by itself, so it is handed to the
            // charge screen here to start the order check.
            shadowOf(charge).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
        }
        rig.awaitResult("pay false 充值失败：code:-3  ErrorMsg:支付失败  预充值的金额：6.0");
        rig.awaitResult("pay true 充值成功：Msg:这不是准确回调，网页支付是否成功以后台通知为准  充值的金额：6.0");
        // Closing the web page with back must lead to the server check, never to a cancel result.
        assertFalse(rig.results.contains("pay false cancel"));
    }

    @Test
    public void aCouponLowersWhatThePlatformCoinsPay() throws Exception {
        SdkRig rig = SdkRig.up();
        ChargeActivity charge = chargeWithCoupon(rig, "payer13", "secret13");
        ListView coupons = coupons(charge);
        // Only coupon 2 is usable for this order, hence one row.
        await(() -> coupons.getCount() == 1);
        assertEquals("有1张抵扣券可用", SdkRig.text(coupons.getRootView(), "coupon_number"));
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        await(() -> text(charge, "values").equals("25.00元"));
        assertEquals("满30元减5.0抵扣券", text(charge, "tv_deduction"));
        click(charge.getWindow().getDecorView(), "btn_pay");
        rig.awaitResult("pay true 充值成功：Msg:支付成功!  充值的金额：30.0");
        // 100 coins minus the 25 paid after the 5 coupon leaves 75.
        assertEquals(75, SdkRig.server.balance("payer13"), 0.001);
    }

    @Test
    public void cancelOrTooFewCoinsReportTheirCodes() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer14", "secret14");
        ChargeActivity charge = charge(rig, "6");
        // Clearing the screen counts as a cancel with code -10.
        click(charge.getWindow().getDecorView(), "clear");
        rig.awaitResult("pay false 充值失败：code:-10  ErrorMsg:取消支付  预充值的金额：6.0");
        assertTrue(charge.isFinishing());

        // This player holds no coins, so paying 6 by coins fails with code -2 and a toast, but the
        // screen stays open for another way.
        ChargeActivity poor = charge(rig, "6");
        pay(poor, 2);
        rig.awaitResult("pay false 充值失败：code:-2  ErrorMsg:平台币余额不足  预充值的金额：6.0");
        assertEquals("平台币余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(poor.isFinishing());
    }

    @Test
    public void payWaitsForThePayWaysAndFailedRequestsAreReported() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer15", "secret15");
        ChargeActivity early;
        // Pay is clicked while the pay ways are still on their way, so the click meets an empty
        // list.
        synchronized (SdkRig.server) { // the stand-in answers once the block ends
            U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("r1", "6", "s1", "钻石", "60钻石", "a1"));
            early = launched(ChargeActivity.class);
            click(early.getWindow().getDecorView(), "btn_pay");
        }
        ListView ways = view(early, "lv_pay");
        await(() -> ways.getCount() == 3);
        // Pay must still be clickable once the ways arrive, so an early click does not lock the
        // button.
        assertTrue(SdkRig.view(early, "btn_pay").isClickable());

        ChargeActivity charge = charge(rig, "6");
        // The pay ways are already loaded, so only the coin order request fails, giving the
        // network result and closing the screen.
        SdkRig.server.stop();
        pay(charge, 2);
        rig.awaitResult("pay false 网络异常!");
        assertTrue(charge.isFinishing());
        // With the server still down, fetching pay ways fails at once and the screen reports code
        // -4 and closes.
        U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("r1", "6", "s1", "钻石", "60钻石", "a1"));
        ChargeActivity offline = launched(ChargeActivity.class);
        rig.awaitResult("pay false 充值失败：code:-4  ErrorMsg:网络异常!  预充值的金额：6.0");
        assertTrue(offline.isFinishing());
    }

    @Test
    public void aCouponThePriceCheckRefusesIsNotApplied() throws Exception {
        SdkRig rig = SdkRig.up();
        ChargeActivity charge = chargeWithCoupon(rig, "payer16", "secret16");
        ListView coupons = coupons(charge);
        await(() -> coupons.getCount() == 1);
        // the coupon pays another order of the player's before it is picked here
        U2HttpApi.getInstance(rig.game).commonApi(U2Constants.URL_PAY_SUM1, new JSONObject().put("z", "ptb").put("b", 25)
                .put("c", "payer16").put("x", "other16").put("p", 30).put("cid", 2).put("l", "钻石").put("e", "s1"));
        coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        click(charge.getWindow().getDecorView(), "btn_pay");
        rig.awaitResult("pay true 充值成功：Msg:支付成功!  充值的金额：30.0");
        // 100 - 25 for the other order leaves 75, and this order then pays the full 30, leaving
        // 45, because the price check refused the coupon.
        assertEquals(45, SdkRig.server.balance("payer16"), 0.001);
    }

    @Test
    public void aCouponPickerRestoredWithTheScreenClosesAndANewOneWorks() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer17", "secret17");
        U2HttpApi.getInstance(rig.game).receiveDjq("2");
        U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("r1", "30", "s1", "钻石", "60钻石", "a1"));
        // The activity is built from the started intent through a controller so the test can
        // recreate it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<ChargeActivity> screen = Robolectric.buildActivity(ChargeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        await(() -> SdkRig.<ListView>view(screen.get(), "lv_pay").getCount() == 3);
        ListView first = coupons(screen.get());
        await(() -> first.getCount() == 1);
        screen.recreate(); // e.g. the device turned
        ChargeActivity again = screen.get();
        SdkRig.idle();
        // After recreation the restored picker must be gone, so no stale dialog is left over the
        // new screen.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(DeductionFragment.class.getName()));
        await(() -> SdkRig.<ListView>view(again, "lv_pay").getCount() == 3);
        ListView fresh = coupons(again);
        await(() -> fresh.getCount() == 1);
        fresh.performItemClick(fresh.getAdapter().getView(0, null, fresh), 0, 0);
        // A picker opened on the recreated screen still applies the coupon: 30 - 5 shows as 25.00.
        await(() -> text(again, "values").equals("25.00元"));
    }
}
