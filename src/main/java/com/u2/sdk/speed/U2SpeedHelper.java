/*
 * Changes how fast time runs in the app through a native hook library. init loads two native
 * libraries in order, calls hookInit with the app's native library directory and the clock and
 * time flags from a U2Speed, and records success in hasInitOk. applySpeedChange turns a speed
 * level into a multiplier for hookSpeed, clamped to the range 1 to 20. debugInit runs init and, on
 * the first success, shows the speed float. All state is static and shared, and hookSpeed needs
 * init to have loaded the libraries first.
 */
package com.u2.sdk.speed;

import android.app.Dialog;

import com.u2.sdk.core.U2SDKCore;
import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;
import com.u2.sdk.speed.bean.U2Speed;
import com.u2.sdk.speed.style.U2SpeedDialogUI;

/**
 * An enum with no constants serves as a holder of static members that can't be instantiated.
 */
public enum U2SpeedHelper {
    ;

    /**
     * Stays 1.0 unless init finds U2SDKService.speedRate strictly between 0 and 1.
     */
    private static float speedRate = 1.0f;

    public static boolean mIsPlaying;
    public static int mSpeed = 1;
    public static Dialog mCacheDialog = null;

    private static final String[] RUNTIMES = new String[]{"SpeedHook", "speed"};

    private static native void hookSpeed(float multiple);

    public static native int hookInit(String nativeLibDir, boolean enableClockGetTime, boolean enableTimeGetTime);

    private static U2SpeedDialogUI mMenuStyleCallback;

    public static boolean hasInitOk = false;

    public static void setDialogCustomUI(U2SpeedDialogUI styleCallback) {
        mMenuStyleCallback = styleCallback;
    }

    public static U2SpeedDialogUI getDialogCustomUI() {
        return mMenuStyleCallback;
    }


    /**
     * Example: with speedRate 0.5, level 10 gives 5.0 and level 50 gives 25, which is capped at
     * 20. Level 2 gives exactly 1.0, and level 0 or below is raised to 1.0. Level 1 always sends
     * 1.0, whatever the rate.
     */
    public static void applySpeedChange(int speedValue) {
        float speedMultiple = 1;
        if (1 == speedValue) {
            speedMultiple = 1.0f;
            hookSpeed(speedMultiple);
        } else {
            speedMultiple = speedValue * speedRate;

            if (20.0f < speedMultiple) {
                hookSpeed(20.0f);
            } else {
                hookSpeed(Math.max(1.0f, speedMultiple));
            }
        }
    }

    public static void debugInit(U2Speed mU2Speed) {
        // Once hasInitOk is true, later calls do nothing, so the float is shown at most once
        // through this path.
        if (!hasInitOk) {
            init(mU2Speed);
            if (hasInitOk) {
                U2SDKCore.getInstance(null).showSpeedFloat();
            }
        }
    }

    public static void init(U2Speed mU2Speed) {
        synchronized (U2SpeedHelper.class) {
            // init needs an application or activity, a non-null config with at least one flag set,
            // and no earlier success; otherwise it returns silently. The class lock stops two
            // threads from loading and hooking at the same time.
            if ((U2SDKDelegate.get().application != null || U2SDKDelegate.get().activity != null) && mU2Speed != null && (mU2Speed.engine || mU2Speed.clock || mU2Speed.time) && !hasInitOk) {
                try {
                    for (String runtime : RUNTIMES) {
                        System.loadLibrary(runtime);
                    }
                    // The application is preferred over the activity as the source of
                    // nativeLibraryDir.
                    if (U2SDKDelegate.get().application != null) {
                        hookInit(U2SDKDelegate.get().application.getApplicationInfo().nativeLibraryDir, mU2Speed.clock, mU2Speed.time);
                    } else if (U2SDKDelegate.get().activity != null) {
                        hookInit(U2SDKDelegate.get().activity.getApplicationInfo().nativeLibraryDir, mU2Speed.clock, mU2Speed.time);
                    }

                    if (0.0f < U2SDKService.speedRate && 1.0f > U2SDKService.speedRate) {
                        speedRate = U2SDKService.speedRate;
                    }
                    hasInitOk = true;
                } catch (Exception | UnsatisfiedLinkError xe) {
                    xe.printStackTrace();
                }
            }
        }
    }

}
