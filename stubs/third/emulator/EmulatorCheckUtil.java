// Replacement for the emulator-check library: reads system properties and Build fields for emulator markers.
package third.emulator;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class EmulatorCheckUtil {

    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    private static final String[] PROPERTIES = {
            "ro.kernel.qemu", "ro.boot.qemu", "ro.hardware", "ro.product.model", "ro.product.manufacturer",
            "ro.product.brand", "ro.product.device", "ro.product.name", "ro.build.flavor",
            "ro.product.board", "ro.board.platform", "ro.build.fingerprint",
    };
    private static final String[] HARDWARE_MARKERS = {"goldfish", "ranchu", "vbox", "nox", "ttvm"};
    private static final String[] MODEL_MARKERS = {"emulator", "android sdk built for", "google_sdk", "sdk_gphone"};
    private static final String[] PRODUCT_MARKERS = {"sdk_gphone", "google_sdk", "sdk_x86", "vbox", "emulator", "simulator"};

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /** Reads the properties, decides, and calls the callback on the calling thread. */
    public void readSysProperty(Context context, EmulatorMapCallback callback) {
        Map<String, String> properties = new LinkedHashMap<>();
        for (String key : PROPERTIES) {
            properties.put(key, systemProperty(key));
        }
        fillFromBuild(properties, "ro.hardware", Build.HARDWARE);
        fillFromBuild(properties, "ro.product.model", Build.MODEL);
        fillFromBuild(properties, "ro.product.manufacturer", Build.MANUFACTURER);
        fillFromBuild(properties, "ro.product.brand", Build.BRAND);
        fillFromBuild(properties, "ro.product.device", Build.DEVICE);
        fillFromBuild(properties, "ro.product.name", Build.PRODUCT);
        fillFromBuild(properties, "ro.product.board", Build.BOARD);
        fillFromBuild(properties, "ro.build.fingerprint", Build.FINGERPRINT);
        boolean isEmulator = isEmulator(properties);
        if (callback != null) {
            callback.findEmulator(isEmulator, properties);
        }
    }

    private static boolean isEmulator(Map<String, String> p) {
        if ("1".equals(p.get("ro.kernel.qemu")) || "1".equals(p.get("ro.boot.qemu"))) {
            return true;
        }
        String hardware = lower(p.get("ro.hardware")) + " " + lower(p.get("ro.board.platform"));
        String model = lower(p.get("ro.product.model"));
        String product = lower(p.get("ro.product.name")) + " " + lower(p.get("ro.product.device"))
                + " " + lower(p.get("ro.build.flavor"));
        String fingerprint = lower(p.get("ro.build.fingerprint"));
        return containsAny(hardware, HARDWARE_MARKERS)
                || containsAny(model, MODEL_MARKERS)
                || containsAny(product, PRODUCT_MARKERS)
                || lower(p.get("ro.product.manufacturer")).contains("genymotion")
                || fingerprint.startsWith("generic") || fingerprint.contains("/sdk_gphone")
                || fingerprint.contains("vbox");
    }

    private static void fillFromBuild(Map<String, String> properties, String key, String value) {
        if (properties.get(key).isEmpty() && value != null && !Build.UNKNOWN.equals(value)) {
            properties.put(key, value);
        }
    }

    /** android.os.SystemProperties.get(key) through reflection; "" when it cannot be read. */
    private static String systemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception | LinkageError e) {
            return "";
        }
    }

    private static boolean containsAny(String text, String[] markers) {
        for (String marker : markers) {
            if (text.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
