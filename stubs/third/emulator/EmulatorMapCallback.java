// Replacement for the emulator-check library's callback: the verdict plus the properties it was based on.
package third.emulator;

import java.util.Map;

public interface EmulatorMapCallback {

    void findEmulator(boolean isEmulator, Map<String, String> properties);
}
