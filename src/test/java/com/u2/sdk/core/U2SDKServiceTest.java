/*
 * Starts U2SDKService by hand with Robolectric's service controller, using the intent that login
 * queued, and follows its shared static state. ttb holds the balance, timeStart and isReadSend
 * drive the play-time loop, and isRunNumber counts running instances. A service started only to
 * poll a payment leaves isRunNumber at 0, so a later login service still starts its play-time
 * loop.
 */
package com.u2.sdk.core;

import static com.u2.sdk.SdkRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.u2.sdk.SdkRig;
import com.u2.sdk.ui.StopDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The service the sub-account pick starts: balance, play-time reports and the stop dialog. */
@RunWith(RobolectricTestRunner.class)
public class U2SDKServiceTest {

    @Test
    public void theSessionFetchesTheBalanceAndStopsWhenTheServerRefusesPlayTime() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("player51", "secret51");
        SdkRig.server.setBalance("player51", 42);
        // The server refuses play time from the first report on.
        SdkRig.server.stopAfterReports = 1;
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The login intent carries the extra login_success with that same string as its value.
        assertEquals("login_success", started.getStringExtra("login_success"));
        ServiceController<U2SDKService> service = Robolectric.buildService(U2SDKService.class, started).create().startCommand(0, 1);
        await(() -> U2SDKService.ttb == 42);

        await(() -> U2SDKService.isReadSend && U2SDKService.timeStart > 0);
        // 121000 ms is 2 min 1 s, just past the two-minute mark.
        U2SDKService.timeStart -= 121000; // the session began over two minutes ago: the next wake (10 s) reports
        await(() -> ShadowDialog.getLatestDialog() instanceof StopDialog);
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop.isShowing());
        // The stop dialog can't be dismissed by back or by a touch outside it.
        assertFalse(shadowOf(stop).isCancelable());
        assertEquals(1, SdkRig.server.reportCount("player51"));
        assertFalse(U2SDKService.isReadSend);
        service.destroy();
        // Destroying the service brings the run count back to 0.
        assertEquals(0, U2SDKService.isRunNumber);
    }

    @Test
    public void aServiceThatOnlyPolledAPaymentLeavesTheNextLoginItsPlayTimeLoop() throws Exception {
        SdkRig rig = SdkRig.up();
        rig.login("player52", "secret52");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The same service, started with "payResult" so it polls a payment instead of running the
        // login loop.
        Intent poll = new Intent(RuntimeEnvironment.getApplication(), U2SDKService.class).putExtra("login_success", "payResult");
        Robolectric.buildService(U2SDKService.class, poll).create().startCommand(0, 1).destroy();
        await(() -> U2SDKService.PaySure);
        U2SDKService.PaySure = false; // the poll ends before its first query
        assertEquals(0, U2SDKService.isRunNumber);
        Robolectric.buildService(U2SDKService.class, login).create().startCommand(0, 1);
        // Only the login service counts as running, so the count is 1 after it starts.
        assertEquals(1, U2SDKService.isRunNumber);
        await(() -> U2SDKService.isReadSend);
    }
}
