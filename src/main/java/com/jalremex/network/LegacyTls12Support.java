/*
 * On API 16 to 20, configures an OkHttp builder to use a TLS 1.2 socket factory and TLS 1.2-first
 * connection specs, and returns the same builder on every API level. When TLS 1.2 is not listed as
 * supported, or any setup step throws, it reports the problem to Crashlytics and asks Google Play
 * services to update the security provider. That update path runs in a fixed order. First it
 * checks Play services and may show a dialog or start a resolution, then it starts an asynchronous
 * ProviderInstaller request. On the first successful install it records a flag in app-state
 * preferences and restarts the app.
 */
package com.jalremex.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalremex.MainApplication;
import com.jalremex.R;
import com.jalremex.modules.AppRestartModule;
import com.jalremex.persistence.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class LegacyTls12Support
{
    private static final String TAG = "LegacyTls12Support";

    /**
     * Enables TLS v1.2 when creating SSLSockets on API 16 to 20.
     *
     * @see SSLSocketFactory
     */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder okHttpBuilder, final Activity activity) {
        if (Build.VERSION.SDK_INT >= 16 && Build.VERSION.SDK_INT < 21) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sc.init(null, null, null);
                okHttpBuilder.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

                // Check if the supportedSSLParams has any TLS 1.2 protocol.
                if (!Arrays.asList(sc.getSupportedSSLParameters().getProtocols()).contains("TLSv1.2")) {
                    final String msg = "Device does not support TLS v1.2";
                    Log.e(TAG, msg);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(msg));
                    // The update is asynchronous, so the builder is still returned with the TLS
                    // 1.2 factory set even on a device that cannot yet speak TLS 1.2.
                    UpdateSecurityProviderAsync(activity);
                }

                // Keeps MODERN_TLS's cipher suites but allows only TLS 1.2 as the protocol.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build();

                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                okHttpBuilder.connectionSpecs(specs);
            } catch (Exception exc) {
                // If getInstance throws, the builder keeps its defaults. A later failure leaves in
                // place whatever was already set on the builder.
                FirebaseCrashlytics.getInstance().recordException(exc);

                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);

                UpdateSecurityProviderAsync(activity);
            }
        }

        return okHttpBuilder;
    }

    public static void UpdateSecurityProviderAsync(Activity activity) {

        verifyPlayServices(activity);

        ProviderInstaller.installIfNeededAsync(activity, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                Log.e(TAG, "Successfully updated security provider to bring TLS 1.2 support");

                // The flag is read before it is written, so the first success sees false and
                // restarts the app, and every later success only rewrites true.
                final String securityProtocolUpdatedKey = activity.getString(R.string.state_security_protocols_updated);
                final SharedPreferences appStatePreferences = ((MainApplication) activity.getApplication()).getAppStatePreferences();
                final boolean securityProtocolsUpdatedPreviously = appStatePreferences.getBoolean(securityProtocolUpdatedKey, false);
                Preferences.setBoolean(appStatePreferences, securityProtocolUpdatedKey, true);

                // On the first update, restart the app so the updated security providers are used from here on.
                if (!securityProtocolsUpdatedPreviously) {
                    AppRestartModule.restartApp(activity);
                }
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent intent) {
                Log.e(TAG, "Failed update to security provider to bring TLS 1.2 support");
                FirebaseCrashlytics.getInstance().recordException(new Exception("Failed update to security provider to bring TLS 1.2 support"));
            }
        });
    }


    /**
     * Example: with Play services present the result is SUCCESS, which is not user-resolvable, so
     * control reaches resolutionForPlayServices. That method does nothing because the result is a
     * success.
     */
    private static void verifyPlayServices(Activity activity) {

        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int result = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        switch (result) {
            case ConnectionResult.SERVICE_MISSING:
                makePlayServicesAvailable(activity);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                resolutionForPlayServices(activity);
                break;
            default:
                if (googleApiAvailability.isUserResolvableError(result)) {
                    // Show dialog
                    promptForPlayServices(activity);
                } else {
                    resolutionForPlayServices(activity);
                }
        }
    }

    /**
     * Call method when GooglePlay services not available.
     */
    private static void resolutionForPlayServices(Activity activity) {

        // Availability is queried again here. The result code is also passed as the activity
        // request code.
        final int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        final ConnectionResult connectionResult = new ConnectionResult(result);

        // Check if there is a resolution.
        if (!connectionResult.isSuccess() && connectionResult.hasResolution()) {
            if (activity != null) {
                try {
                    connectionResult.startResolutionForResult(activity, result);
                } catch (IntentSender.SendIntentException e) {
                    Log.d(TAG, "resolutionForPlayServices", e);
                }
            }
        }
    }

    /**
     * Prompt user to enable Google Play services and install Google Play services if the user wants.
     */
    private static void promptForPlayServices(Activity activity) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        // Check if there is a resolution.
        final int result = googleApiAvailability.isGooglePlayServicesAvailable(activity);

        if (result != ConnectionResult.SUCCESS && googleApiAvailability.isUserResolvableError(result)) {
            // Show the resolution dialog, except for an invalid service.
            if ((activity != null) && (result != ConnectionResult.SERVICE_INVALID)) {
                // The result code doubles as the dialog's request code. SERVICE_INVALID is
                // excluded by the check above, so no dialog is shown for it.
                final Dialog resultDialog = googleApiAvailability.getErrorDialog(activity, result, result);
                resultDialog.show();
            }
        }
    }

    /**
     * Call method if GooglePlay services not available.
     */
    private static void makePlayServicesAvailable(Activity activity) {
        if (activity != null) {
            GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
        }
    }
}
