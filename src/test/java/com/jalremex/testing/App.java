package com.jalremex.testing;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.jalremex.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as Android would and reaches its modules through the React Native host. The
 * IPLink service is played on Gardatix's port before the first start, since the app's one signal
 * transport connects only once.
 */
public final class App {
    public static final int IPLINK_PORT = 49314;
    private static IplinkServer iplink;

    private App() {
    }

    public static synchronized IplinkServer iplink() throws Exception {
        if (iplink == null) iplink = new IplinkServer(IPLINK_PORT);
        return iplink;
    }

    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    }

    /** Launches MainActivity from the launcher, on a device connected by mobile data. */
    public static ActivityController<MainActivity> start() throws Exception {
        Device.onNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        return start(launcherIntent());
    }

    public static ActivityController<MainActivity> start(Intent intent) throws Exception {
        iplink();
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    public static ReactContext reactContext(ReactActivity activity) {
        return activity.getReactInstanceManager().getCurrentReactContext();
    }

    public static <T extends NativeModule> T module(ActivityController<MainActivity> app, Class<T> moduleClass) {
        return reactContext(app.get()).getNativeModule(moduleClass);
    }
}
