// Stand-in for the Honor advertising-id client: this device has no ad-id service.
package com.hihonor.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static final class Info {
        public String id;
        public boolean isLimit;

        public Info(String id, boolean isLimit) {
            this.id = id;
            this.isLimit = isLimit;
        }
    }

    public static boolean isAdvertisingIdAvailable(Context context) {
        return false;
    }

    /** Always fails: no ad-id service is present. */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("advertising id service not available");
    }
}
