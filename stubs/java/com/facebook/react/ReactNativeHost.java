/*
 * Stand-in for React Native's host (the real one runs JS through JNI and cannot load on a JVM).
 * Only the members that this app calls.
 */
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the application's one React instance, built from its packages on first use. */
public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected abstract List<ReactPackage> getPackages();

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }
}
