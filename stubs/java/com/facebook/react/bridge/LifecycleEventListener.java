/*
 * Stand-in for React Native's host (the real one runs JS through JNI and cannot load on a JVM).
 * Only the members that this app calls.
 */
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
