/*
 * An enum with no constants, used only as a holder of static checks. isHonor compares the
 * manufacturer or the brand with HONOR, ignoring case. isMagicUI reads a system property through
 * reflection on the hidden SystemProperties class.
 */
package third.device;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 判断荣耀系统: Honor devices, or MagicUI read from the system properties.
 */
public enum RomHelper {
    /**
     * This semicolon ends the empty constant list, so the type can never be instantiated.
     */
    ;

    public static boolean isHonor() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isMagicUI() {
        return !getProp("ro.build.version.magic").isEmpty();
    }

    private static String getProp(String name) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return String.valueOf(get.invoke(null, name));
        } catch (Exception e) {
            // Any reflection failure counts as the property being absent, so isMagicUI then
            // returns false.
            return "";
        }
    }
}
