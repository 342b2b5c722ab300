/*
 * Tracks the active network's upper-cased type name, or "UNKNOWN" or "NONE", in mConnectivity, and
 * emits "networkStatusDidChange" only when that value changes. initialize, onHostResume and the
 * connectivity broadcast all trigger a refresh. getCurrentConnectivity hands JS the cached value
 * without querying again. The receiver field doubles as a registered flag, so registering or
 * unregistering twice does nothing the second time.
 */
package com.jalremex.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nullable;

/**
 * Reports the current connection type to JS under the "NetInfoPolyfill" module name.
 * The connectivity broadcast receiver is registered while the host is active and
 * unregistered on pause and on destroy.
 */
public class ConnectivityModulePolyfill extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private static final String CONNECTION_TYPE_UNKNOWN = "UNKNOWN";
    private static final String CONNECTION_TYPE_NONE = "NONE";
    private final ConnectivityManager mConnectivityManager;
    @Nullable
    private ConnectivityBroadcastReceiver mConnectivityBroadcastReceiver;
    /**
     * Holds the last value sent to JS, or "" before the first update and after each unregister.
     */
    private String mConnectivity;

    public ConnectivityModulePolyfill(ReactApplicationContext reactContext) {
        super(reactContext);
        mConnectivityManager = (ConnectivityManager) reactContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        mConnectivity = "";
    }

    @Override
    public void onHostResume() {
        // The receiver is registered before the refresh. The refresh normally emits, because the
        // pause before it reset mConnectivity to "".
        maybeRegisterReceiver();
        updateAndSendConnectionType();
    }

    @Override
    public void onHostPause() {
        maybeUnregisterReceiver();
    }

    @Override
    public void onHostDestroy() {
        // Do nothing
    }

    @Override
    public void initialize() {
        // Registering for host lifecycle ties the receiver to pause and resume. initialize also
        // registers at once, so broadcasts are heard even before the first resume.
        getReactApplicationContext().addLifecycleEventListener(this);

        maybeRegisterReceiver();
        updateAndSendConnectionType();
    }

    @Override
    public void onCatalystInstanceDestroy() {
        maybeUnregisterReceiver();
    }

    @ReactMethod
    public void getCurrentConnectivity(Callback success, Callback error) {
        // Returns only the cached value, which is "" while the receiver is unregistered after a
        // pause, even when a network is up.
        success.invoke(createConnectivityEventMap()); // the error callback is never used
    }

    private void
    maybeRegisterReceiver() {
        if (mConnectivityBroadcastReceiver != null) {
            return;
        }

        mConnectivityBroadcastReceiver = new ConnectivityBroadcastReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getReactApplicationContext().registerReceiver(mConnectivityBroadcastReceiver, filter);
    }

    private void maybeUnregisterReceiver() {
        if (mConnectivityBroadcastReceiver == null) {
            return;
        }

        getReactApplicationContext().unregisterReceiver(mConnectivityBroadcastReceiver);
        mConnectivityBroadcastReceiver = null;

        // Clearing the cache makes the next updateAndSendConnectionType emit even if the type has
        // not changed, so JS gets the current state after resuming.
        mConnectivity = "";
    }

    private void updateAndSendConnectionType() {
        String connectionType = getCurrentConnectionType();
        // The comparison ignores case. For example, a move from WIFI to MOBILE emits once, while
        // repeated broadcasts for the same type emit nothing.
        if (!connectionType.equalsIgnoreCase(mConnectivity)) {
            mConnectivity = connectionType;
            sendConnectivityChangedEvent();
        }
    }

    private String getCurrentConnectionType() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            int networkType = networkInfo.getType();
            if (ConnectivityManager.isNetworkTypeValid(networkType)) {
                // Upper-cased so that stored values share the casing of UNKNOWN and NONE.
                return networkInfo.getTypeName().toUpperCase();
            } else {
                return CONNECTION_TYPE_UNKNOWN;
            }
        }

        // Reached when there is no active network or it is not connected.
        return CONNECTION_TYPE_NONE;
    }

    private void sendConnectivityChangedEvent() {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("networkStatusDidChange", createConnectivityEventMap());
    }

    private WritableMap createConnectivityEventMap() {
        WritableMap event = new WritableNativeMap();
        event.putString("network_info", mConnectivity);
        return event;
    }

    @Override
    public String getName() {
        return "NetInfoPolyfill";
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast's extras are ignored. The state is read again from ConnectivityManager
            // through updateAndSendConnectionType.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateAndSendConnectionType();
            }
        }
    }
}
