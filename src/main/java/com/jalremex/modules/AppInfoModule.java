/*
 * Exposes four stored strings to JS as the "AppInfo" module: device id, UUID, Crashlytics user
 * name and Crashlytics user email. Each method looks up its preference key from a string resource
 * and reads or writes it through Preferences on the app-state SharedPreferences taken from
 * MainApplication. Setters resolve with null after calling Preferences.setString. Getters resolve
 * with whatever Preferences.getString returns for the key.
 */
package com.jalremex.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalremex.MainApplication;
import com.jalremex.R;
import com.jalremex.persistence.Preferences;

import javax.annotation.Nonnull;

public class AppInfoModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this, so JS finds the module under "AppInfo".
     */
    private static String MODULE_NAME = "AppInfo";

    /**
     * Kept so that every accessor can resolve its R.string key at call time.
     */
    private Context context;
    private SharedPreferences sharedPreferences;

    public AppInfoModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
        // The application context must be a MainApplication, or this cast throws
        // ClassCastException. The preferences object is fetched once here and then shared by all
        // eight accessors.
        this.sharedPreferences = ((MainApplication)context.getApplicationContext()).getAppStatePreferences();
    }

    @Override
    @Nonnull
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void setDeviceId(String deviceId, Promise promise) {
        // A getter finds a stored value only when it reads the same R.string key that its setter
        // wrote, as each pair here does.
        String key = context.getString(R.string.state_device_id);
        Preferences.setString(sharedPreferences, key, deviceId);
        promise.resolve(null);
    }

    @ReactMethod
    public void getDeviceId(Promise promise) {
        String key = context.getString(R.string.state_device_id);
        promise.resolve(Preferences.getString(sharedPreferences, key));
    }

    @ReactMethod
    public void setUUID(String uuid, Promise promise) {
        String key = context.getString(R.string.state_uuid);
        Preferences.setString(sharedPreferences, key, uuid);
        promise.resolve(null);
    }

    @ReactMethod
    public void getUUID(Promise promise) {
        String key = context.getString(R.string.state_uuid);
        promise.resolve(Preferences.getString(sharedPreferences, key));
    }

    @ReactMethod
    public void setCrashlyticsUserName(String name, Promise promise) {
        String key = context.getString(R.string.state_crashlytics_user_name);
        Preferences.setString(sharedPreferences, key, name);
        promise.resolve(null);
    }

    @ReactMethod
    public void getCrashlyticsUserName(Promise promise) {
        String key = context.getString(R.string.state_crashlytics_user_name);
        promise.resolve(Preferences.getString(sharedPreferences, key));
    }

    @ReactMethod
    public void setCrashlyticsUserEmail(String email, Promise promise) {
        String key = context.getString(R.string.state_crashlytics_user_email);
        Preferences.setString(sharedPreferences, key, email);
        promise.resolve(null);
    }

    @ReactMethod
    public void getCrashlyticsUserEmail(Promise promise) {
        String key = context.getString(R.string.state_crashlytics_user_email);
        promise.resolve(Preferences.getString(sharedPreferences, key));
    }
}
