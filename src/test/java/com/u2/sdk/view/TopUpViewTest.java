/*
 * Builds the top-up panel inside a plain FragmentActivity whose intent carries the extras the
 * panel reads. It waits for the panel's five pay ways, then picks a way and presses pay as a
 * player would. Coin and voucher ways settle against ledgers on the rig's server. The Alipay and
 * WeChat H5 ways start their own Activity, and for those the panel starts U2SDKService with a
 * "payResult" extra to poll for the order's arrival. Robolectric only records started services, so
 * poll() runs that service by hand after markPaid.
 */
package com.u2.sdk.view;

import static com.u2.sdk.SdkRig.await;
import static com.u2.sdk.SdkRig.click;
import static com.u2.sdk.SdkRig.launched;
import static com.u2.sdk.SdkRig.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.dialog.WaitConfirmationDialog;
import com.u2.sdk.ui.U2AliPayActivity;
import com.u2.sdk.ui.WXH5PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The top-up panel, built by a host Activity as a caller would, with its fragments and arrival polling. */
@RunWith(RobolectricTestRunner.class)
public class TopUpViewTest {

    /** A host Activity with ChargeActivity's extras (plus the subsidy ones) showing the panel; its ways listed. */
    private static FragmentActivity panel(double money, int isbill) {
        // isbill 1 turns the subsidy option on; with discountbi 0.9, a 60-coin top-up then costs
        // 54.0 coins, as the subsidy test asserts.
        Intent extras = new Intent().putExtra("roleid", "r1").putExtra("serverid", "s1").putExtra("money", money)
                .putExtra("productname", "钻石").putExtra("productdesc", "60钻石").putExtra("fcallbackurl", "")
                .putExtra("attach", "a1").putExtra("discount", 1.0).putExtra("isbill", isbill).putExtra("discountbi", 0.9)
                .putExtra("djq", 0);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, extras).setup().get();
        // The panel's content view becomes the host's content, so lookups by id through the host
        // reach the panel's widgets.
        host.setContentView(new topUpView(host).getContentView());
        ListView ways = view(host, "lv_pay");
        // The pay ways load asynchronously. Waiting for all five keeps pick() from clicking a row
        // that is not there yet.
        await(() -> ways.getCount() == 5);
        return host;
    }

    private static void pick(FragmentActivity host, int way) {
        ListView ways = view(host, "lv_pay");
        // performItemClick needs a row view, so the adapter builds one for the position; the
        // position and the id are both the index.
        ways.performItemClick(ways.getAdapter().getView(way, null, ways), way, way);
    }

    private static String values(FragmentActivity host) {
        return SdkRig.<TextView>view(host, "values").getText().toString();
    }

    @Test
    public void platformCoinsPayTheTopUpFromTheLedger() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer21", "secret21");
        SdkRig.server.setBalance("payer21", 100);
        FragmentActivity host = panel(6, 0);
        // With the default first way, platform coins, a 6-yuan item is priced at 60.0 coins.
        assertEquals("60.0金币 60.0金币", SdkRig.<TextView>view(host, "price").getText() + " " + values(host));
        click(host.getWindow().getDecorView(), "btn_pay");
        rig.awaitResult("pay true 充值成功：Msg : 游币充值成功  充值的金额：60.0");
        assertEquals(40, SdkRig.server.balance("payer21"), 0.001);
        assertTrue(host.isFinishing());
    }

    @Test
    public void anAlipayOrderEndsUnpaidAndThePollingHearsWhenItArrives() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer22", "secret22");
        FragmentActivity host = panel(6, 0);
        pick(host, 1);
        // Picking index 1 switches the amount from coins to yuan, shown as "6.00元".
        assertEquals("6.00元", values(host));
        click(host.getWindow().getDecorView(), "btn_pay");
        U2AliPayActivity alipay = launched(U2AliPayActivity.class);
        // The Alipay PayTask in this build always answers resultStatus 6001, so the host hears a
        // failure that ends with the amount.
        await(() -> rig.results.get(rig.results.size() - 1).startsWith("pay false 支付宝支付失败："));
        assertTrue(rig.results.get(rig.results.size() - 1).endsWith("金额：6.0"));
        assertTrue(alipay.isFinishing());

        String order = alipay.getIntent().getStringExtra("data");
        assertTrue(order, order.contains("&total_amount=6.00&subject=钻石"));
        // The order string is form-encoded, so prefixing "?" lets Uri parse out out_trade_no.
        SdkRig.markPaid(Uri.parse("?" + order).getQueryParameter("out_trade_no"));
        poll();
        // PayResult is static state on U2SDKService, which must become 1 once the poll sees the
        // order paid.
        await(() -> U2SDKService.PayResult == 1);
    }

    /** Runs the arrival polling that the panel started for its order. */
    private static void poll() {
        Intent poll = null;
        // Each pass keeps the newer match, so the last started intent whose login_success extra is
        // "payResult" wins.
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            poll = "payResult".equals(started.getStringExtra("login_success")) ? started : poll;
        }
        // Creates a fresh service and runs onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(U2SDKService.class, poll).create().startCommand(0, 1);
    }

    @Test
    public void aWeChatH5OrderOpensItsPageAndTheArrivalDialog() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer24", "secret24");
        FragmentActivity host = panel(6, 0);
        pick(host, 2);
        click(host.getWindow().getDecorView(), "btn_pay");
        WXH5PayActivity page = launched(WXH5PayActivity.class);
        // Starting the WeChat page also shows WaitConfirmationDialog, whose arrival text stays
        // hidden until the poll sees the order paid.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitConfirmationDialog && wait.isShowing());
        View arrived = SdkRig.view(wait.getWindow().getDecorView(), "wait_daozhang_text");
        assertEquals(View.GONE, arrived.getVisibility());
        // For WeChat, the order id sits in the orderid parameter of the page URL rather than in a
        // form string.
        SdkRig.markPaid(Uri.parse(page.getIntent().getStringExtra("data")).getQueryParameter("orderid"));
        poll();
        await(() -> arrived.getVisibility() == View.VISIBLE);
    }

    @Test
    public void subsidyRulesAndTheVoucherAndStarCoinLedgers() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer23", "secret23");
        FragmentActivity host = panel(6, 1);
        // Turning on fuli and then the subsidy is refused with a toast. Turning fuli off again
        // lets the subsidy turn on, giving 54.0 coins.
        click(host.getWindow().getDecorView(), "fuli_open");
        click(host.getWindow().getDecorView(), "charge_bill_open");
        assertEquals("百亿补贴不能与福利币同时使用", ShadowToast.getTextOfLatestToast());
        click(host.getWindow().getDecorView(), "fuli_open");
        click(host.getWindow().getDecorView(), "charge_bill_open");
        assertEquals("54.0金币", values(host));
        // The voucher way at index 3 does not support the subsidy and is priced in yuan.
        pick(host, 3);
        assertEquals("所选支付方式暂不支持百亿补贴", ShadowToast.getTextOfLatestToast());
        assertEquals("6.0元", values(host));
        click(host.getWindow().getDecorView(), "btn_pay");
        // payer23 has no voucher balance, so the payment fails with code -34.
        rig.awaitResult("pay false 充值失败：code:-34  ErrorMsg : 充值失败     预充值的金额：6.0");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

        FragmentActivity star = panel(6, 0);
        // The star-coin way at index 4, with fuli on, still shows 6.0元 as both price and value.
        pick(star, 4);
        click(star.getWindow().getDecorView(), "fuli_open");
        assertEquals("6.0元 6.0元", SdkRig.<TextView>view(star, "price").getText() + " " + values(star));
        click(star.getWindow().getDecorView(), "btn_pay");
        rig.awaitResult("pay false 充值失败：code:-34  ErrorMsg:余额不足  预充值的金额：6.0");
        assertTrue(host.isFinishing() && star.isFinishing());
    }

    @Test
    public void aFailedCoinOrVoucherPaymentIsReportedAndClosesThePanel() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer25", "secret25");
        FragmentActivity coins = panel(6, 0);
        FragmentActivity voucher = panel(6, 0);
        pick(voucher, 3);
        // The server stops after both panels have loaded their ways, so each failure, code -4,
        // comes from the payment request itself.
        SdkRig.server.stop();
        click(coins.getWindow().getDecorView(), "btn_pay");
        rig.awaitResult("pay false 充值失败：code:-4  ErrorMsg:网络异常!  预充值的金额：60.0");
        click(voucher.getWindow().getDecorView(), "btn_pay");
        rig.awaitResult("pay false 充值失败：code:-4  ErrorMsg : 网络异常!     预充值的金额：6.0");
        assertTrue(coins.isFinishing() && voucher.isFinishing());
    }
}
