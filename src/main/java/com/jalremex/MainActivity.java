/*
 * Records how each launch happened, through LaunchCounterModule's counters and its saved
 * last-launch method, then gives React Native's networking an OkHttp client with TLS 1.2 support
 * on older devices. Both steps run in onCreate ahead of super.onCreate.
 */
package com.jalremex;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.jalremex.modules.AppRestartModule;
import com.jalremex.modules.LaunchCounterModule;
import com.jalremex.modules.LaunchCounterModule.LaunchMethod;
import com.jalremex.network.LegacyTls12Support;

public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        recordLaunchMethod(getIntent());

        // React Native's networking builds its OkHttp client through this factory.
        OkHttpClientProvider.setOkHttpClientFactory(() -> LegacyTls12Support
                .enableTls12OnPreLollipop(OkHttpClientProvider.createClientBuilder(), this)
                .build());

        // The factory is set before this call, so it is already in place when the base activity's
        // own setup runs.
        super.onCreate(savedInstanceState);
    }

    /**
     * A restart scheduled by AppRestartModule is automatic, the launcher's MAIN/LAUNCHER intent is
     * manual, and anything else is of unknown origin.
     */
    private void recordLaunchMethod(Intent intent) {
        MainApplication app = (MainApplication) getApplication();
        LaunchMethod method;

        // The restart category is checked first, so a restart intent that also carries MAIN and
        // LAUNCHER counts as automatic, not manual.
        if (intent.hasCategory(AppRestartModule.INTENT_CATEGORY_APP_RESTART)) {
            LaunchCounterModule.incrementCounterAutoAppLaunches(app);
            method = LaunchMethod.AUTOMATIC_LAUNCH;
        } else if (Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            LaunchCounterModule.incrementCounterManualAppLaunches(app);
            method = LaunchMethod.MANUAL_LAUNCH;
        } else {
            LaunchCounterModule.incrementCounterUnknownAppLaunches(app);
            method = LaunchMethod.UNKNOWN;
        }

        // Reached from every branch, after that branch's counter has been bumped.
        LaunchCounterModule.saveLastLaunchMethod(app, method);
    }
}
