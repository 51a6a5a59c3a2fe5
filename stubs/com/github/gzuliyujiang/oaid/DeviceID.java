// Replacement for the device-id library's OAID entry: no vendor OAID service exists here, so none is offered.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {

    private DeviceID() {
    }

    /** No vendor OAID service is reachable from this code. */
    public static boolean supportedOAID(Context context) {
        return false;
    }

    /** Reports at once that no OAID can be had. */
    public static void getOAID(Context context, IGetter getter) {
        if (getter != null) {
            getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
        }
    }
}
