package com.u2.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.u2.sdk.SdkRig;
import com.u2.sdk.net.U2Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initFollowsTheStoredHostAndTheServersReply() throws Exception {
        SdkRig rig = SdkRig.up();
        SdkRig.server.h5Checkout = true;
        rig.init();
        assertTrue(U2SDKDelegate.get().hasInitSuccess);
        assertEquals(SdkRig.server.host() + "/pay.html", U2Constants.PAY_H5_URL);
        assertTrue(U2Constants.PAY_TYPE_H5);
        assertEquals("7", U2SDKService.gameId);
    }

    @Test
    public void aWrongPasswordIsRefusedAndReportedToTheHost() throws Exception {
        SdkRig rig = SdkRig.up();
        SdkRig.server.addAccount("player01", "secret01");
        rig.init();
        rig.accountLogin("player01", "wrong99");
        SdkRig.await(() -> rig.results.size() > 1);
        assertTrue(rig.results.get(1), rig.results.get(1).startsWith("login false    "));
        assertEquals(false, U2SDKService.isLogin);
    }
}
