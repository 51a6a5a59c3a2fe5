/*
 * Snapshot of device facts taken in the constructor: id, model, system version, screen density,
 * network type and operator name. The context comes from U2SDKService, or from the delegate's
 * application when that is null. If both are null, only the fields that need no context are read,
 * and dpi, net_type and ProvidersName stay empty strings.
 */
package com.u2.sdk.domain;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.u2.sdk.core.U2SDKDelegate;
import com.u2.sdk.core.U2SDKService;

import third.device.DeviceHelper;

/**
 * 设备信息, read from the device when built.
 */
public class DeviceMsg {

    public String imeil;
    public String deviceinfo;
    public int device = 2;//设备类型 2 固定
    public String dpi;
    public String devicename;
    public String net_type;
    public String ProvidersName;

    public DeviceMsg() {
        Context context = U2SDKService.context != null ? U2SDKService.context : U2SDKDelegate.get().application;
        imeil = DeviceHelper.getDeviceId();
        devicename = Build.MODEL;
        deviceinfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
        dpi = "";
        net_type = "";
        ProvidersName = "";
        if (context == null) {
            return;
        }
        dpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network, or no ConnectivityManager, net_type stays empty.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null) {
            net_type = info.getTypeName();
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            ProvidersName = tm.getNetworkOperatorName();
        }
    }
}
