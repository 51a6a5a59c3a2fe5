/*
 * Starts ZeroPayActivity directly with the intent extras it reads and checks the result the host
 * hears for each id. Id 1 pays from the platform-coin balance on the rig's server, id 2 from the
 * voucher ledger, and id 3 goes through Alipay, whose PayTask in this build always answers 6001.
 * Each Activity finishes after reporting, and the result code it sets differs by id.
 */
package com.u2.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.u2.sdk.SdkRig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** ZeroPayActivity started by an intent with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class ZeroPayActivityTest {

    /**
     * money is the item price and paymoney the amount charged. For example, id 1 with paymoney 60
     * takes 60 from a balance of 100, leaving the 40 that is asserted below.
     */
    private static ZeroPayActivity start(int channel, double money, double paymoney) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZeroPayActivity.class).putExtra("id", channel)
                .putExtra("money", money).putExtra("paymoney", paymoney).putExtra("discount", 1.0).putExtra("cid", "0")
                .putExtra("sb", "0").putExtra("flb", 0).putExtra("roleid", "r1").putExtra("serverid", "s1")
                .putExtra("productname", "钻石").putExtra("productdesc", "60钻石").putExtra("attach", "a1");
        return Robolectric.buildActivity(ZeroPayActivity.class, intent).setup().get();
    }

    @Test
    public void platformCoinsPayAndTheHostHearsIt() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer31", "secret31");
        SdkRig.server.setBalance("payer31", 100);
        ZeroPayActivity pay = start(1, 6, 60);
        rig.awaitResult("pay true 金币充值成功  金额：60.0");
        assertEquals(40, SdkRig.server.balance("payer31"), 0.001);
        assertTrue(pay.isFinishing());
        // A coin payment leaves result code 11, while the Alipay failure below leaves 3.
        assertEquals(11, shadowOf(pay).getResultCode());
    }

    @Test
    public void anUnpaidAlipayOrderAndAnEmptyVoucherLedgerFail() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer32", "secret32");
        ZeroPayActivity alipay = start(3, 6, 6);
        rig.awaitResult("pay false 支付失败： 金额：6.0");
        assertEquals("订单已创建, 未支付", ShadowToast.getTextOfLatestToast());
        assertEquals(3, shadowOf(alipay).getResultCode());

        ZeroPayActivity voucher = start(2, 6, 6);
        // payer32 has no voucher balance set, so the voucher payment fails with 余额不足.
        rig.awaitResult("pay false 支付失败 Msg : 余额不足： 金额：6.0");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(alipay.isFinishing() && voucher.isFinishing());
    }

    @Test
    public void aCommaLocaleStartsAndFailedCoinOrVoucherRequestsAreReported() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("payer33", "secret33");
        SdkRig.server.setBalance("payer33", 100);
        Locale before = Locale.getDefault();
        // A German default locale formats amounts with a comma, and the coin payment must still
        // succeed. The finally block restores the default so that later tests keep their locale.
        Locale.setDefault(Locale.GERMANY); // 6,00
        try {
            start(1, 6, 60);
            rig.awaitResult("pay true 金币充值成功  金额：60.0");
        } finally {
            Locale.setDefault(before);
        }
        // With the server stopped, both the coin request and the voucher request report a server
        // error together with the amount.
        SdkRig.server.stop();
        ZeroPayActivity coins = start(1, 6, 60);
        rig.awaitResult("pay false 充值失败 服务端异常请稍后重试！  金额：60.0");
        ZeroPayActivity voucher = start(2, 6, 6);
        rig.awaitResult("pay false 支付失败 Msg : 服务端异常请稍后重试！： 金额：6.0");
        assertTrue(coins.isFinishing() && voucher.isFinishing());
    }
}
