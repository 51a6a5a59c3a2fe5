/*
 * Checks that U2BridgeDelegate.bridge, a shared static, hands results to the host callback on the
 * main thread and drops them while no callback is set. Calls made on a worker thread are posted to
 * the main looper. The test therefore joins the worker and idles the looper before reading calls.
 */
package com.u2.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class U2BridgeDelegateTest {

    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        // bridge is static, so the callback is cleared after each test; otherwise it would outlive
        // this test instance.
        U2BridgeDelegate.bridge.setCallback(null);
    }

    @Test
    public void deliversResultsOnTheMainThreadOnlyWhenACallbackIsSet() {
        U2BridgeDelegate.bridge.setCallback(null);
        // Sent while no callback is set, so the result is lost and the later callback never sees
        // "dropped".
        U2BridgeDelegate.bridge.init(false, "dropped");
        U2BridgeDelegate.bridge.setCallback(new U2Callback() {
            public void init(boolean bool, String msg) {
                assertTrue(Looper.getMainLooper().isCurrentThread());
                calls.add("init " + bool + " " + msg);
            }

            public void login(boolean bool, String uid, String auth, String token, String data) {
                calls.add("login " + uid);
            }

            public void logout(String uid) {
                calls.add("logout " + uid);
            }

            public void pay(boolean bool, String orderId) {
                calls.add("pay " + bool + " " + orderId);
            }
        });
        Thread worker = new Thread(() -> {
            U2BridgeDelegate.bridge.init(true, "ok");
            U2BridgeDelegate.bridge.pay(false, "o1");
        });
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The worker's results wait on the main looper until this idle runs them, in the order
        // they were sent.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[init true ok, pay false o1]", calls.toString());
    }
}
