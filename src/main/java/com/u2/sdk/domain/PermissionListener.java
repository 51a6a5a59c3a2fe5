/*
 * Result of a permission request: all granted, or the denied list.
 */
package com.u2.sdk.domain;

import java.util.List;

public interface PermissionListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);
}
