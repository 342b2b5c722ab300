/*
 * Sets up the React Native application: onCreate stamps the launch time and builds the CodePush
 * instance from the release channel saved in the app-state preferences. The host hands both values
 * to AppModulesPackage when it asks for its packages. getPackages reads the two fields at the
 * moment it is called, so it relies on onCreate having run first; called earlier, it would pass
 * nulls.
 */
package com.jalremex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.jalremex.model.ReleaseChannel;
import com.jalremex.modules.AppModulesPackage;
import com.microsoft.codepush.react.CodePush;

import org.joda.time.DateTime;

import java.util.Arrays;
import java.util.List;

/**
 * The React Native application. It keeps the app-state preferences, records when the app was
 * launched, and points CodePush at the saved release channel.
 */
public class MainApplication extends Application implements ReactApplication {
    private static final String APP_STATE_PREFERENCES = "app_state";

    private DateTime launchTime;
    private CodePush codePush;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new AppModulesPackage(codePush, launchTime));
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Taken once per process start; RobinConstantsModule receives this value through
        // AppModulesPackage.
        launchTime = DateTime.now();

        // DEFAULT_CHANNEL until the user picks another one through ReleaseChannelManager.
        String savedChannel = getAppStatePreferences().getString(
                getString(R.string.pref_release_channel),
                ReleaseChannel.DEFAULT_CHANNEL.getName());
        // The saved name must match a channel exactly, because fromName returns null for any other
        // name or for null, as RulesTest shows.
        codePush = new CodePush(ReleaseChannel.fromName(savedChannel).getCodePushKey(), getApplicationContext(), false);
    }

    public SharedPreferences getAppStatePreferences() {
        // Each call opens the same private "app_state" file by name.
        return getSharedPreferences(APP_STATE_PREFERENCES, Context.MODE_PRIVATE);
    }
}
