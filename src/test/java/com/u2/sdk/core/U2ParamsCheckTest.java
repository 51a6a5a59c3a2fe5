/*
 * Feeds bad init and pay parameters to U2SDKDelegate and checks that each is refused with a report
 * to the host, in call order. A game id of 0 and an app id of -1 fail init. Money containing a
 * non-digit and an empty role id fail pay.
 */
package com.u2.sdk.core;

import static org.junit.Assert.assertEquals;

import com.u2.sdk.SdkRig;
import com.u2.sdk.core.model.U2InitParams;
import com.u2.sdk.core.model.U2PayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class U2ParamsCheckTest {

    @Test
    public void badIdsAndAmountsAreReportedToTheHost() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.game();
        U2SDKDelegate.get().requestInit(rig.game, new U2InitParams(0, 7), false);
        U2SDKDelegate.get().requestInit(rig.game, new U2InitParams(3, -1), false);
        U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("r1", "6元", "s1", "钻石", "60钻石", ""));
        U2SDKDelegate.get().requestPay(rig.game, new U2PayParams("", "6", "s1", "钻石", "60钻石", ""));
        // The reports are posted to the main thread, so the looper is idled before results are
        // read.
        SdkRig.idle();
        assertEquals("[init false 初始化失败 : gameID 错误, init false 初始化失败 : appID 错误, "
                + "pay false money 必须为数字, pay false roleid 不能为空]", rig.results.toString());
    }
}
