/*
 * Stand-in for the Logitech device SDK (it exists only on the device): one device, with no newer
 * firmware unless a test offers some. Only the members that this app calls.
 */
package logitech.hardware.firmware;

import android.os.Handler;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LogitechFirmwareManager {
    public static final int UPDATE_AVAILABLE = 1;
    public static final int UPDATE_NOT_AVAILABLE = 0;
    /** Statuses 0 to 5 are the steps of an update, a second each; 7 is done and 8 is failed. */
    public static final int STATUS_DONE = 7;
    public static final int STATUS_FAILED = 8;
    private static final int LAST_STEP = 5;
    private static final long STEP_MILLIS = 1000;

    private final Map<FirmwareUpdateListener, Handler> listeners = new ConcurrentHashMap<>();
    private volatile boolean newerFirmwareOffered;
    private volatile boolean silent;

    public interface FirmwareUpdateListener {
        void onUpdateAvailabilityChange(int updateAvailability);

        void onUpdateProgress(int updateStatus, List<ModuleUpdateProgressInfo> moduleUpdateProgressInfo);

        void onUpdateStateChange(int updateState);
    }

    public void registerFirmwareUpdateListener(FirmwareUpdateListener listener, Handler handler) {
        listeners.put(listener, handler);
    }

    public void checkForFirmwareUpdates() {
        final int availability = newerFirmwareOffered ? UPDATE_AVAILABLE : UPDATE_NOT_AVAILABLE;
        post(listener -> listener.onUpdateAvailabilityChange(availability), 0);
    }

    public void updateSystemFirmwareNow() {
        if (!newerFirmwareOffered) {
            post(listener -> listener.onUpdateProgress(STATUS_FAILED, Collections.emptyList()), 0);
            return;
        }
        for (int status = 0; status <= LAST_STEP; status++) {
            final int step = status;
            post(listener -> listener.onUpdateProgress(step, Collections.emptyList()), step * STEP_MILLIS);
        }
        // Once installed, the newer firmware is the device's own.
        newerFirmwareOffered = false;
        post(listener -> listener.onUpdateProgress(STATUS_DONE, Collections.emptyList()), (LAST_STEP + 1) * STEP_MILLIS);
    }

    /** For a test: whether the update server has newer firmware for this device. */
    public void setNewerFirmwareOffered(boolean offered) {
        newerFirmwareOffered = offered;
    }

    /** For a test: a silent device answers no check or update at all. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    private void post(Notification notification, long delayMillis) {
        if (silent) return;
        for (Map.Entry<FirmwareUpdateListener, Handler> entry : listeners.entrySet()) {
            entry.getValue().postDelayed(() -> notification.send(entry.getKey()), delayMillis);
        }
    }

    private interface Notification {
        void send(FirmwareUpdateListener listener);
    }
}
