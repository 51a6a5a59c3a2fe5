// Replacement for the permission library: runtime permissions checked, and asked for through the Activity.
package third.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * with(context).permission(...).request(callback). Permissions already held are reported at once.
 * The others are asked for through a headless fragment on the Activity (all-files access through
 * its settings page), and the answer is reported when it arrives. Without an Activity the check
 * result is reported and nothing is asked for.
 */
@SuppressWarnings("deprecation")
public final class XXPermissions {

    private static final String FRAGMENT_TAG = "third.permissions.request";

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !this.permissions.contains(permission)) {
                    this.permissions.add(permission);
                }
            }
        }
        return this;
    }

    public void request(final OnPermissionCallback callback) {
        if (callback == null) {
            return;
        }
        final List<String> denied = deniedOf(context, permissions);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        final Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            report(context, permissions, callback);
            return;
        }
        Runnable start = () -> {
            PermissionFragment fragment = new PermissionFragment();
            fragment.all = new ArrayList<>(permissions);
            fragment.callback = callback;
            activity.getFragmentManager().beginTransaction()
                    .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            new Handler(Looper.getMainLooper()).post(start);
        }
    }

    static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || Environment.isExternalStorageManager();
        }
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static List<String> deniedOf(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /** Reports the current state: granted ones through onGranted, refused ones through onDenied. */
    static void report(Context context, List<String> permissions, OnPermissionCallback callback) {
        List<String> denied = deniedOf(context, permissions);
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean doNotAskAgain = false;
            Activity activity = findActivity(context);
            if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : denied) {
                    if (!Manifest.permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                            && !activity.shouldShowRequestPermissionRationale(permission)) {
                        doNotAskAgain = true;
                    }
                }
            }
            callback.onDenied(denied, doNotAskAgain);
        }
    }

    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    /** Headless fragment that asks for the permissions and reports the answer once. */
    public static class PermissionFragment extends android.app.Fragment {

        private static final int REQUEST_RUNTIME = 1024;
        private static final int REQUEST_ALL_FILES = 1025;

        List<String> all;
        OnPermissionCallback callback;
        private boolean started;

        public PermissionFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                finish(); // recreated by the system: nobody waits for this answer any more
                return;
            }
            if (!started) {
                started = true;
                List<String> denied = deniedOf(getActivity(), all);
                if (denied.contains(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + getActivity().getPackageName()));
                    try {
                        startActivityForResult(intent, REQUEST_ALL_FILES);
                        return;
                    } catch (RuntimeException e) {
                        // no settings page for it here: it is reported as refused
                    }
                }
                requestRuntime();
            }
        }

        private void requestRuntime() {
            List<String> runtime = deniedOf(getActivity(), all);
            runtime.remove(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            if (runtime.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                deliver();
            } else {
                requestPermissions(runtime.toArray(new String[0]), REQUEST_RUNTIME);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_ALL_FILES) {
                requestRuntime();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode == REQUEST_RUNTIME) {
                deliver();
            }
        }

        private void deliver() {
            Activity activity = getActivity();
            OnPermissionCallback target = callback;
            callback = null;
            finish();
            if (target != null && activity != null) {
                report(activity, all, target);
            }
        }

        private void finish() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
