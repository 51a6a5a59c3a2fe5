/*
 * Collects device identifiers into public static fields and picks one of them as the device id.
 * Each lookup writes its field only when the source returns a non-empty value and catches
 * exceptions, so a failing source leaves the field as it was, starting from "". getDeviceId reads
 * the fields in a fixed priority order. The OAID lookups chain: the Huawei lookup falls back to
 * the Honor or generic one, and the Honor lookup falls back to the generic one. The generic lookup
 * fills mOAID later through an asynchronous callback. The lookups block, and init runs its lookup
 * on the shared thread pool.
 */
package third.device;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.u2.sdk.util.ThreadPoolManager;

/**
 * An enum with no constants cannot be instantiated, so the type serves only as a holder for static
 * members.
 */
public enum DeviceHelper {
    ;

    public static String mOAID = "";//huawei、honor、magicui、get
    public static String mIMEI = "";
    public static String mANDROIDID = "";
    public static String mGUID = "";
    public static String mGAID = "";
    /**
     * Set only by the Huawei lookup, while mOAID is set by every OAID path. isDebugMachine checks
     * both.
     */
    private static String mHmsOaid = "";

    private static void getAndroidId(final Activity mActivity) {
        try {
            String androidid = DeviceIdentifier.getAndroidID(mActivity);
            if (!TextUtils.isEmpty(androidid)) {
                mANDROIDID = androidid;
                System.out.println("Device : androidid = " + mANDROIDID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Priority is IMEI, OAID, GAID, Android ID, then GUID. For example, with only mGAID and
     * mANDROIDID set, it returns mGAID. With none set, it returns "unknown".
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(mIMEI)) {
            return mIMEI;
        } else if (!TextUtils.isEmpty(mOAID)) {
            return mOAID;
        } else if (!TextUtils.isEmpty(mGAID)) {
            return mGAID;
        } else if (!TextUtils.isEmpty(mANDROIDID)) {
            return mANDROIDID;
        } else if (!TextUtils.isEmpty(mGUID)) {
            return mGUID;
        } else {
            return "unknown";
        }
    }

    private static void getGAID(final Activity mActivity) {
        try {
            // This Google Play services call blocks and may not be made on the main thread. All of
            // its exceptions are dropped silently.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);

            // No GAID is stored when the user has limited ad tracking, so mGAID stays empty in
            // that case.
            if (adInfo.isLimitAdTrackingEnabled() == false) {
                String gaid = adInfo.getId();
                if (!TextUtils.isEmpty(gaid)) {
                    mGAID = gaid;
                    System.out.println("Device : gaid = " + mGAID);
                }
            }
        } catch (Exception e) {

        }
    }

    private static void getGuid(final Activity mActivity) {
        try {
            String guid = DeviceIdentifier.getGUID(mActivity);
            if (!TextUtils.isEmpty(guid)) {
                mGUID = guid;
                System.out.println("Device : guid = " + mGUID);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void getHonorOAID(final Activity mActivity) {
        try {
            boolean isAv = com.hihonor.ads.identifier.AdvertisingIdClient.isAdvertisingIdAvailable(mActivity);
            if (isAv) {
                com.hihonor.ads.identifier.AdvertisingIdClient.Info info = com.hihonor.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                if (info != null) {
                    if (info.isLimit) {
                        System.out.println("Device : honor oaid = isLimitAdTracking");
                    } else {
                        if (info.id != null && !TextUtils.isEmpty(info.id)) {
                            mOAID = info.id;
                            System.out.println("Device : honor oaid = " + mOAID);
                        }
                    }
                } else {
                    System.out.println("Device : honor oaid = 获取失败");
                }
            }

            // The check reads the field, not this call's result, so an OAID stored by an earlier
            // lookup also skips the generic fallback.
            if (TextUtils.isEmpty(mOAID)) {
                getOAID(mActivity);
            }
        } catch (Exception e) {
            getOAID(mActivity);
        }
    }

    private static void getHuaweiOAID(final Activity mActivity) {
        System.out.println("get Huawei oaid");
        try {
            boolean isAv = com.huawei.hms.ads.identifier.AdvertisingIdClient.isAdvertisingIdAvailable(mActivity);
            if (isAv) {
                com.huawei.hms.ads.identifier.AdvertisingIdClient.Info info = com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                if (info != null) {
                    if (info.isLimitAdTrackingEnabled()) {
                        System.out.println("Device : huawei oaid = isLimitAdTracking");
                    } else {
                        String id = info.getId();
                        if (id != null && !TextUtils.isEmpty(id)) {
                            mOAID = id;
                            // Only this path records mHmsOaid.
                            mHmsOaid = id;
                            System.out.println("Device : huawei oaid = " + mOAID);
                        }
                    }
                } else {
                    System.out.println("Device : huawei oaid = 获取失败");
                }
            }

            // The fallback runs when the ID is unavailable, limited, null or empty. Honor and
            // MagicUI ROMs go to the Honor lookup, and all others go straight to the generic OAID
            // lookup.
            if (TextUtils.isEmpty(mOAID)) {
                if (RomHelper.isMagicUI() || RomHelper.isHonor()) {
                    getHonorOAID(mActivity);
                } else {
                    getOAID(mActivity);
                }
            }
        } catch (Exception e) {
            // A thrown exception follows the same ROM-based fallback as an empty result.
            if (RomHelper.isMagicUI() || RomHelper.isHonor()) {
                getHonorOAID(mActivity);
            } else {
                getOAID(mActivity);
            }
        }
    }

    private static void getIMEI(final Activity mActivity) {
        // IMEI is read only below API 29 (Q). For example, SDK 28 reads it, while SDK 29 and above
        // leave mIMEI empty.
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            try {
                String imei = DeviceIdentifier.getIMEI(mActivity);
                if (!TextUtils.isEmpty(imei)) {
                    mIMEI = imei;
                    System.out.println("Device : imei = " + mIMEI);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void getOAID(final Activity mActivity) {
        try {
            if (DeviceID.supportedOAID(mActivity)) {
                // The result arrives in the callback, possibly after this method returns, so
                // getDeviceId may not see the OAID yet. Errors are ignored.
                DeviceID.getOAID(mActivity, new IGetter() {
                    @Override
                    public void onOAIDGetComplete(String oaid) {
                        if (!TextUtils.isEmpty(oaid)) {
                            if (!TextUtils.isEmpty(oaid)) {
                                mOAID = oaid;
                                System.out.println("Device : oaid = " + mOAID);
                            }
                        }
                    }

                    @Override
                    public void onOAIDGetError(Exception error) {

                    }

                });
            }
        } catch (Exception e) {

        }
    }

    public static void init(Activity activity) {
        if (activity != null) {
            // A null activity schedules nothing. Only the Android ID lookup is queued here.
            ThreadPoolManager.getInstance().addTask(() -> getAndroidId(activity));
        }
    }

    public static boolean isDebugMachine() {
        // Returns false when neither OAID is known. Otherwise it compares mOAID and mHmsOaid,
        // ignoring case, against two fixed values and returns true if either matches.
        if (TextUtils.isEmpty(mHmsOaid) && TextUtils.isEmpty(mOAID)) {
            return false;
        }
        return "66A6C00D55E741298BDC034D3A8DD66Aee41059a21480da86b6562868ee2b85c".equalsIgnoreCase(mOAID)
                || "da318c9a-4c0f-4a2e-89d4-19a566c69403".equalsIgnoreCase(mHmsOaid);
    }

}
