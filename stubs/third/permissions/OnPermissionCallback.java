// Replacement for the permission library's callback: the outcome of one permission request.
package third.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** The permissions that are granted; allGranted when every one asked for is. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** The permissions that are refused; doNotAskAgain when the system will not ask again. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
