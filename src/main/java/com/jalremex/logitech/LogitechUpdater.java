package com.jalremex.logitech;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Promise;

import java.util.List;
import java.util.concurrent.TimeoutException;

import logitech.LogitechPlatform;
import logitech.hardware.firmware.LogitechFirmwareManager;
import logitech.hardware.firmware.ModuleUpdateProgressInfo;

/**
 * Turns firmware manager callbacks into JS promises. Only one pending promise per operation is
 * held, so a second call rejects and replaces the first.
 */
public class LogitechUpdater implements LogitechFirmwareManager.FirmwareUpdateListener {
    private static final String TAG = "LogitechUpdater";

    // Pending promises; set to null once resolved/rejected or timed out
    private Promise checkForUpdatesPromise;
    private Promise updateFirmwarePromise;

    // Used to track whether an update is in progress
    private int updateProgress = 11;
    private final LogitechFirmwareManager logitechFirmwareManager;

    public LogitechUpdater(LogitechPlatform logitechPlatform) {
        logitechFirmwareManager = (LogitechFirmwareManager) logitechPlatform
                .getManager("firmware_manager_service");
        // The listener is registered with a main-looper Handler, the same looper the timeout
        // runnables below post to.
        logitechFirmwareManager.registerFirmwareUpdateListener(this, new Handler(Looper.getMainLooper()));
    }

    public void checkForUpdates(Promise promise) {
        // Rejects and replaces any promise still pending from an earlier check.
        if (this.checkForUpdatesPromise != null) {
            this.checkForUpdatesPromise.reject(new Exception("Replaced by a newer update check."));
        }
        this.checkForUpdatesPromise = promise;
        logitechFirmwareManager.checkForFirmwareUpdates();
        // Timeout if the promise isn't resolved in the given amount of time
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Unless this call's promise is still pending, it was already settled, by the
            // availability callback or by a newer check. Clearing after reject stops a late
            // callback from settling it a second time.
            if (this.checkForUpdatesPromise == promise) {
                this.checkForUpdatesPromise.reject(new TimeoutException("Update check timed out."));
                this.checkForUpdatesPromise = null;
            }
        }, 5000);
    }

    public void updateFirmwareNow(Promise promise) {
        if (this.updateFirmwarePromise != null) {
            this.updateFirmwarePromise.reject(new Exception("Replaced by a newer firmware update."));
        }
        this.updateFirmwarePromise = promise;
        logitechFirmwareManager.updateSystemFirmwareNow();
        // Timeout if the promise isn't resolved in the given amount of time
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Same pattern as the check timeout, with a 10-second limit.
            if (this.updateFirmwarePromise == promise) {
                this.updateFirmwarePromise.reject(new TimeoutException("Update check timed out."));
                this.updateFirmwarePromise = null;
            }
        }, 10000);
    }

    public boolean isUpdateInProgress() {
        // Progress statuses 0 through 5 mean an update is still running
        switch (updateProgress) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onUpdateAvailabilityChange(int updateAvailability) {
        Log.d(TAG, "Logitech update availability is: " + updateAvailability);
        // Callbacks that arrive with no pending check are only logged. Any value other than 1
        // resolves false.
        if (checkForUpdatesPromise != null) {
            if (updateAvailability == 1) {
                checkForUpdatesPromise.resolve(true);
                checkForUpdatesPromise = null;
            } else {
                checkForUpdatesPromise.resolve(false);
                checkForUpdatesPromise = null;
            }
        }
    }

    @Override
    public void onUpdateProgress(int updateStatus, List<ModuleUpdateProgressInfo> moduleUpdateProgressInfo) {
        // Recorded before the promise check, so isUpdateInProgress() also tracks updates not
        // started through updateFirmwareNow.
        this.updateProgress = updateStatus;
        Log.d(TAG, "Logitech update progress status: " + updateStatus);
        if (updateFirmwarePromise != null) {
            // Status 7 resolves and 8 or 9 rejects. Any other status leaves the promise pending
            // until a later status or the timeout.
            switch (updateStatus) {
                case 7:
                    updateFirmwarePromise.resolve(null);
                    updateFirmwarePromise = null;
                    break;
                case 8:
                case 9:
                    updateFirmwarePromise.reject(new Exception("Logitech firmware update failed"));
                    updateFirmwarePromise = null;
                default:
                    break;
            }
        }
    }

    @Override
    public void onUpdateStateChange(int updateState) { /* not implemented */ }
}
