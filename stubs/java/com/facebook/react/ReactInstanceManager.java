/*
 * Stand-in for React Native's host (the real one runs JS through JNI and cannot load on a JVM).
 * Only the members that this app calls.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one context with every package's modules, and passes the activity's lifecycle to it.
 */
public class ReactInstanceManager {
    private final Context applicationContext;
    private final List<ReactPackage> packages;
    private ReactApplicationContext currentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.packages = packages;
    }

    /** Builds the context at once here; there is no JS bundle to load first. */
    public void createReactContextInBackground() {
        if (currentReactContext != null) return;
        ReactApplicationContext reactContext = new ReactApplicationContext(applicationContext);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
        }
        currentReactContext = reactContext;
        reactContext.initializeWithModules(modules);
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void onHostResume(Activity activity) {
        if (currentReactContext != null) currentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        if (currentReactContext != null) currentReactContext.onHostPause();
    }

    public void onHostDestroy(Activity activity) {
        if (currentReactContext != null) currentReactContext.onHostDestroy();
    }

    public void destroy() {
        if (currentReactContext != null) currentReactContext.destroy();
        currentReactContext = null;
    }
}
