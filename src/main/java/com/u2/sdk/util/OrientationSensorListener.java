/*
 * Compares the x and y components of each sensor reading. It treats the device as landscape when x
 * dominates and logs only when that verdict changes.
 */
package com.u2.sdk.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * 判断横竖屏: gravity mostly along x means the device is held in landscape.
 */
public class OrientationSensorListener implements SensorEventListener {

    /**
     * Boxed so that null means no reading yet, which makes the first event always log.
     */
    private Boolean landscape;

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean now = Math.abs(event.values[0]) > Math.abs(event.values[1]);
        // The null test runs first, so the unboxing in the comparison never meets null.
        if (landscape == null || landscape != now) {
            landscape = now;
            Logger.msg(now ? "横屏" : "竖屏");
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
