/*
 * Gives JavaScript the firmware update calls of one LogitechUpdater. The updater is made together
 * with the module over a new LogitechPlatform, so all calls on this module share its state.
 */
package com.jalremex.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalremex.logitech.LogitechUpdater;

import logitech.LogitechPlatform;

/**
 * Exposed to JS as "LogitechUpdater". Passes each call straight to LogitechUpdater.
 */
public class LogitechModule extends ReactContextBaseJavaModule {
    private final LogitechUpdater logitechUpdater;

    public LogitechModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // One updater per module instance, so isUpdateInProgress reports only on updates started
        // through this same module.
        logitechUpdater = new LogitechUpdater(new LogitechPlatform());
    }

    @Override
    public String getName() {
        return "LogitechUpdater";
    }

    @ReactMethod
    public void checkForUpdates(Promise promise) {
        logitechUpdater.checkForUpdates(promise);
    }

    @ReactMethod
    public void updateFirmwareNow(Promise promise) {
        logitechUpdater.updateFirmwareNow(promise);
    }

    @ReactMethod
    public void isUpdateInProgress(Promise promise) {
        // Unlike the other two calls, the answer is read here and resolved at once instead of
        // being handed to the updater.
        promise.resolve(logitechUpdater.isUpdateInProgress());
    }
}
