/*
 * Stand-in for React Native's host (the real one runs JS through JNI and cannot load on a JVM).
 * Only the members that this app calls.
 */
package com.facebook.react.modules.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Builds the OkHttp client of the host's networking, through the app's factory when it set one. */
public class OkHttpClientProvider {
    private static OkHttpClientFactory sFactory;

    public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
        sFactory = factory;
    }

    public static OkHttpClient createClient() {
        if (sFactory != null) return sFactory.createNewNetworkModuleClient();
        return createClientBuilder().build();
    }

    public static OkHttpClient.Builder createClientBuilder() {
        // No read time-out, as the host's networking keeps long requests open.
        return new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS);
    }
}
