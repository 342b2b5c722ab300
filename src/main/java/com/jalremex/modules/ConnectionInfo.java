package com.jalremex.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

/**
 * This class provides support to get current connection information.
 */
public class ConnectionInfo extends ReactContextBaseJavaModule {

    /**
     * Error code shared by every rejection in this module.
     */
    private static final String NOT_FOUND_ERROR_CODE = "not-found";

    public ConnectionInfo(ReactApplicationContext context) {
        super(context);
    }

    /**
     * Returns the wifi info object, or null if not currently connected to wifi.
     */
    private WifiInfo getWifiInfo() {
        // Check if we're connected to wifi
        ConnectivityManager connectivityManager = (ConnectivityManager) getReactApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only wifi is checked, so being online through any other network type yields null.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifiInfo.isConnected()) { // Connected to wifi
            WifiManager wifiManager = (WifiManager) getReactApplicationContext().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            return wifiManager.getConnectionInfo();
        } else {
            return null;
        }
    }

    /**
     * Returns the SSID or null if not available or unknown
     */
    private String getSSID() {
        WifiInfo connectionInfo = getWifiInfo();

        // An empty SSID, or the placeholder that Android gives when it hides the SSID, is treated
        // as unavailable.
        if (connectionInfo != null && !connectionInfo.getSSID().equals("")
                && !connectionInfo.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
            return connectionInfo.getSSID();
        } else {
            return null;
        }
    }

    /**
     * Returns the RSSI or null if not available or unknown
     */
    private Integer getRSSI() {
        WifiInfo connectionInfo = getWifiInfo();

        // Non-null exactly when getWifiInfo returns a value, so RSSI is available whenever wifi is
        // connected.
        if (connectionInfo != null) {
            return connectionInfo.getRssi();
        } else {
            return null;
        }
    }

    /**
     * Rejects with NOT_FOUND_ERROR_CODE when wifi is not connected or the SSID is empty or unknown.
     */
    @ReactMethod
    public void getSSID(Promise promise) {
        String SSID = getSSID();

        if (SSID != null) {
            promise.resolve(SSID);
        } else {
            promise.reject(NOT_FOUND_ERROR_CODE, new Error("No SSID information found"));
        }
    }

    /**
     * Rejects with NOT_FOUND_ERROR_CODE when wifi is not connected.
     */
    @ReactMethod
    public void getRSSI(Promise promise) {
        Integer RSSI = getRSSI();

        if (RSSI != null) {
            promise.resolve(RSSI);
        } else {
            promise.reject(NOT_FOUND_ERROR_CODE, new Error("No RSSI information found"));
        }
    }

    @ReactMethod
    public void getConnectionInfo(Promise promise) {
        // Each getter queries the system separately, so SSID and RSSI can come from slightly
        // different moments.
        String SSID = getSSID();
        Integer RSSI = getRSSI();

        // Rejects only when both values are missing.
        if (SSID == null && RSSI == null) {
            promise.reject(NOT_FOUND_ERROR_CODE, new Error("No WiFi information found"));
            return;
        }

        WritableMap map = new WritableNativeMap();
        map.putString("ssid", SSID);
        // Wifi can drop between the two queries, leaving the RSSI missing.
        if (RSSI != null) map.putInt("rssi", RSSI);
        promise.resolve(map);
    }

    @Override
    public String getName() {
        return "ConnectionInfo";
    }
}
