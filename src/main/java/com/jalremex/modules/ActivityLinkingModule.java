package com.jalremex.modules;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposed to JS as "ActivityLinking". Starts an activity from an intent action, with an optional
 * data URI.
 */
public class ActivityLinkingModule extends ReactContextBaseJavaModule {

    public ActivityLinkingModule(ReactApplicationContext context) {
        super(context);
    }

    /**
     * Launches the activity for the given intent
     *
     * @param action The intent action to use
     * @param promise Indicates whether the operation was successful or not
     */
    @ReactMethod
    public void openActivity(String action, Promise promise) {
        // Exceptions from startActivity, such as no activity handling the action, reject the
        // promise instead of propagating.
        try {
            this.startActivity(action);
            promise.resolve(true);
        } catch(Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Launches the activity for the given intent with some URI
     *
     * @param action The intent action to use
     * @param data The string URI representation
     * @param promise Indicates whether the operation was successful or not
     */
    @ReactMethod
    public void openActivityWithUri(String action, String data, Promise promise) {
        // Same handling as openActivity. A malformed URI string surfaces from startActivity rather
        // than here.
        try {
            this.startActivity(action, data);
            promise.resolve(true);
        } catch(Exception e) {
            promise.reject(e);
        }
    }

    private void startActivity(String action) {
        startActivity(action, null);
    }

    private void startActivity(String action, String data) {
        final Activity activity = getCurrentActivity();
        if (activity == null)
            throw new IllegalStateException("Unable to access current activity");

        // A null data gives an intent with only the action. Otherwise the string is parsed as a
        // URI.
        final Intent intent = (data != null) ? new Intent(action, Uri.parse(data)) : new Intent(action);
        activity.startActivity(intent);
    }

    @Override
    public String getName() {
        return "ActivityLinking";
    }
}
