/*
 * Stand-in for React Native's host (the real one runs JS through JNI and cannot load on a JVM).
 * Only the members that this app calls.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
