/*
 * Checks the IU2Interface binder contract in one scenario. asInterface returns a local Stub as
 * itself and wraps any other binder in a proxy whose auth, device and channel calls travel through
 * transact. A binder with no stub behind it answers null until a Default is set, after which that
 * Default answers. setDefaultImpl returns false for null and throws IllegalStateException on a
 * second default, keeping the first.
 */
package com.u2.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The binder contract, answered by a caller's Stub across the Proxy, and the Default fallback. */
@RunWith(RobolectricTestRunner.class)
public class IU2InterfaceTest {

    @Test
    public void aStubAnswersThroughTheProxyAndADeadBinderFallsBackToTheDefault() throws Exception {
        // The value is unique per run, so every answer checked can only come from objects created
        // in this scenario.
        String cps = "cps" + System.nanoTime();
        IU2Interface.Stub stub = new IU2Interface.Stub() {
            public String auth() {
                return "auth-" + cps;
            }

            public String device() {
                return "device-" + cps;
            }

            public String channel() {
                return cps;
            }
        };
        assertSame(stub, IU2Interface.Stub.asInterface(stub));
        // Forwarding each onTransact to the stub's transact makes every proxy call pass through
        // real parcel marshalling.
        Binder remote = new Binder() { // the stub seen from another process: no local interface
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
        IU2Interface proxy = IU2Interface.Stub.asInterface(remote);
        assertNotSame(stub, proxy);
        // The proxy wraps the given binder, so asBinder returns that binder and not the stub.
        assertSame(remote, proxy.asBinder());
        assertEquals("auth-" + cps, proxy.auth());
        assertEquals("device-" + cps, proxy.device());
        assertEquals(cps, proxy.channel());

        // A plain Binder does not handle the interface's call codes. With no default set yet, the
        // proxy then returns null.
        IU2Interface dead = IU2Interface.Stub.asInterface(new Binder());
        assertNull(dead.channel());
        // null is refused and reported as false rather than stored.
        assertFalse(IU2Interface.Stub.setDefaultImpl(null));
        assertTrue(IU2Interface.Stub.setDefaultImpl(new IU2Interface.Default() {
            public String channel() {
                return "default-" + cps;
            }
        }));
        assertEquals("default-" + cps, dead.channel());
        // The Default overrides only channel(), so auth() still falls through to the Default's own
        // result, null.
        assertNull(dead.auth());
        try {
            // Only one default may be set. The second attempt throws, and the first default keeps
            // answering.
            IU2Interface.Stub.setDefaultImpl(new IU2Interface.Default());
            fail("a second default");
        } catch (IllegalStateException expected) {
            assertEquals("default-" + cps, dead.channel());
        }
    }
}
