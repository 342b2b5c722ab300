/*
 * Stand-in for Google Play services (not on a plain device or JVM). Availability follows whether
 * the package com.google.android.gms is installed. Only the members that this app calls.
 */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class ProviderInstaller {

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    /** Answers on the main looper: installed where Play services are, failed where they are not. */
    public static void installIfNeededAsync(Context context, ProviderInstallListener listener) {
        final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (status == ConnectionResult.SUCCESS) {
                listener.onProviderInstalled();
            } else {
                listener.onProviderInstallFailed(status, null);
            }
        });
    }
}
