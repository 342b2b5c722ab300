/*
 * Builds the app's native modules for the React Native host. ReleaseChannelManager gets the
 * CodePush instance, RobinConstantsModule gets the application's launch time, and every other
 * module gets only the React context. Both values are fixed when the package is constructed, so
 * every call to createNativeModules passes the same ones.
 */
package com.jalremex.modules;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.microsoft.codepush.react.CodePush;

import org.joda.time.DateTime;

import java.util.Arrays;
import java.util.List;

/**
 * Creates every native module of the app for the React Native host.
 */
public class AppModulesPackage implements ReactPackage {
    private final CodePush codePush;
    private final DateTime launchTime;

    public AppModulesPackage(CodePush codePush, DateTime launchTime) {
        this.codePush = codePush;
        this.launchTime = launchTime;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Makes a new instance of each of the fourteen modules on every call; StartTest checks
        // each one's JS name.
        return Arrays.<NativeModule>asList(
                new ActivityLinkingModule(reactContext),
                new AppInfoModule(reactContext),
                new AppRestartModule(reactContext),
                new ConnectionInfo(reactContext),
                new ConnectivityModulePolyfill(reactContext),
                new DisplayDimensionsModule(reactContext),
                new GardatixModule(reactContext),
                new ImmersiveModeModule(reactContext),
                new LaunchCounterModule(reactContext),
                new ReleaseChannelManager(reactContext, codePush),
                new RobinConstantsModule(reactContext, launchTime),
                new TimeFormatModule(reactContext),
                new UUIDModule(reactContext),
                new LogitechModule(reactContext));
    }
}
