/*
 * Requests storage access once, choosing the permission set by Android version, and records the
 * outcome in isStoragePermissionGranted. The flag is written in the request callbacks, so it can
 * still be false just after requestPermission returns.
 */
package com.u2.sdk.core;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import third.permissions.XXPermissions;

public enum U2Permission {
    ;

    public static boolean isStoragePermissionGranted = false;

    public static void requestPermission(Activity activity) {
        if (null == activity) {
            return;
        }
        int targetSdkVersion = activity.getApplicationInfo().targetSdkVersion;
        // All-files access is asked for only when both the device and the app's target SDK are
        // Android 11 or higher. Otherwise the legacy write permission and phone state are
        // requested, and the flag follows only the write permission.
        if (Build.VERSION_CODES.R <= Build.VERSION.SDK_INT && Build.VERSION_CODES.R <= targetSdkVersion) {
            if (Environment.isExternalStorageManager()) {
                isStoragePermissionGranted = true;
                return;
            } else {
                XXPermissions.with(activity)
                        .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        .request((permissions, allGranted) -> {
                            isStoragePermissionGranted = allGranted;
                        });
            }
        } else {
            XXPermissions.with(activity)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE)
                    .request((grantedPermissions, allGranted) -> {
                        isStoragePermissionGranted = grantedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    });
        }
    }
}
