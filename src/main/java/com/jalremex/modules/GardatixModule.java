/*
 * Exposes Gardatix controls to JS as the RobinGardatix module: LED accessory color and power,
 * screen brightness, screen saver and auto-brightness through two adapters, and sending, reading
 * and pulsing named signals through the signal transport. The constructor builds one Gardatix
 * instance and derives both adapters from it, so every call works against that instance. LED
 * connection changes are pushed to JS as device events until either the React instance or the host
 * is destroyed. Device info is fetched once per constants request and exported alongside the event
 * name.
 */
package com.jalremex.modules;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.jalremex.gardatix.Gardatix;
import com.jalremex.gardatix.LEDAccessoryAdapter;
import com.jalremex.gardatix.ScreenAdapter;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Bridge module exposing the LED accessory, screen and raw signal calls to JS. Every method except
 * isSupported first checks that Gardatix is enabled and rejects if it is not.
 */
public class GardatixModule extends ReactContextBaseJavaModule implements LifecycleEventListener {
	/**
	 * JS looks the module up by this name.
	 */
	public static final String MODULE_NAME = "RobinGardatix";

	private Gardatix gardatix;
	private LEDAccessoryAdapter ledAccessoryAdapter;
	private ScreenAdapter screenAdapter;

	/**
	 * Exported through getConstants so JS can subscribe using the same string the emitter sends.
	 */
	private final static String LED_ACCESSORY_CONNECTION_CHANGED_EVENT = "GARDATIX_LED_ACCESSORY_CONNECTION_CHANGED";

	public GardatixModule(ReactApplicationContext reactContext) {
		super(reactContext);

		// Both adapters are built from this one instance; the module uses it directly for
		// isEnabled and for the signal transport.
		gardatix = new Gardatix(reactContext);
		ledAccessoryAdapter = LEDAccessoryAdapter.forGardatixInstance(gardatix);
		screenAdapter = ScreenAdapter.forGardatixInstance(gardatix);

		// Each connection change reaches JS as GARDATIX_LED_ACCESSORY_CONNECTION_CHANGED, with a
		// single isConnected boolean in the payload.
		ledAccessoryAdapter.setOnConnectedChangeEventHandler(new LEDAccessoryAdapter.ConnectedChangeEvent() {
			private void emitConnectionChangedEvent(boolean isConnected) {
				WritableNativeMap params = new WritableNativeMap();
				params.putBoolean("isConnected", isConnected);

				// Events raised after the JS runtime has gone are dropped instead of being emitted
				// to a missing bridge.
				if (reactContext.hasActiveCatalystInstance()) {
					getReactApplicationContext()
							.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
							.emit(LED_ACCESSORY_CONNECTION_CHANGED_EVENT, params);
				}
			}

			@Override
			public void onConnected() {
				emitConnectionChangedEvent(true);
			}

			@Override
			public void onDisconnected() {
				emitConnectionChangedEvent(false);
			}
		});

		// Registering here is what makes onHostDestroy run and detach the connection handler.
		reactContext.addLifecycleEventListener(this);
	}

	/**
	 * Device info is read only when JS asks for the constants. If the read fails, JS sees
	 * GARDATIX_DEVICE_INFO as null and module setup still succeeds.
	 */
	@Nullable
	@Override
	public Map<String, Object> getConstants() {
		String deviceInfo = null;
		try {
			deviceInfo = gardatix.getSignalTransport().getCresStoreSignal("DEVICE_INFO");
		} catch (Exception e) {} // Any failure leaves the device info as null

		// Copied to a final local because the anonymous HashMap subclass below captures it.
		final String deviceInfoStringified = deviceInfo;
		// Double-brace initialization: an anonymous HashMap subclass whose initializer puts the
		// two entries.
		return new HashMap<String, Object>() {{
			put("LED_ACCESSORY_CONNECTION_CHANGED_EVENT", LED_ACCESSORY_CONNECTION_CHANGED_EVENT);
			put("GARDATIX_DEVICE_INFO", deviceInfoStringified);
		}};
	}

	/**
	 * The handler is removed both here and in onHostDestroy, so whichever teardown comes first
	 * stops further events.
	 */
	@Override
	public void onCatalystInstanceDestroy() {
		super.onCatalystInstanceDestroy();

		// Remove the Change Event handler
		ledAccessoryAdapter.removeOnConnectedChangeEventHandler();
	}

	@Override
	public void onHostResume() { }

	@Override
	public void onHostPause() { }

	@Override
	public void onHostDestroy() {
		// Remove the Change Event handler
		ledAccessoryAdapter.removeOnConnectedChangeEventHandler();
	}

	@Override
	public String getName() {
		return MODULE_NAME;
	}

	@ReactMethod
	public void setLEDAccessoryColor(String hexadecimalColor, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		// Color and power are separate adapter steps; the color is applied before the light is
		// switched on.
		final boolean colorSet = ledAccessoryAdapter.setColor(hexadecimalColor);

		// Because && short-circuits, turnOn is never attempted when setColor returned false, and
		// either failure rejects with the same message.
		if ( colorSet && ledAccessoryAdapter.turnOn()) {
			promise.resolve(true);
		} else {
			promise.reject("Failed to set color");
		}
	}

	@ReactMethod
	public void disableLEDAccessory(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		if (ledAccessoryAdapter.turnOff()) {
			promise.resolve(true);
		} else {
			promise.reject("Failed to disable colors");
		}
	}

	@ReactMethod
	public void isSupported(Promise promise) {
		// Resolves the enabled flag directly and never rejects, so JS can probe support before
		// calling the guarded methods.
		promise.resolve(gardatix.isEnabled());
	}

	@ReactMethod
	public void isLEDAccessoryConnected(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(ledAccessoryAdapter.isConnected());
	}

	@ReactMethod
	public void setBrightness(Double percentage, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		// percentage is passed through unchecked, and the adapter's return value is resolved as
		// is; after the guard this method has no reject path.
		promise.resolve(screenAdapter.setBrightness(percentage));
	}

	@ReactMethod
	public void getBrightness(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(screenAdapter.getBrightness());
	}

	@ReactMethod
	public void enableScreenSaver(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(screenAdapter.enableScreenSaver());
	}

	@ReactMethod
	public void disableScreenSaver(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(screenAdapter.disableScreenSaver());
	}

	@ReactMethod
	public void isScreenSaverEnabled(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(screenAdapter.isScreenSaverEnabled());
	}

	@ReactMethod
	public void enableAutoBrightness(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(screenAdapter.enableAutoBrightness());
	}

	@ReactMethod
	public void disableAutoBrightness(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(screenAdapter.disableAutoBrightness());
	}

	@ReactMethod
	public void isAutoBrightnessEnabled(Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(screenAdapter.isAutoBrightnessEnabled());
	}

	@ReactMethod
	public void sendBoolean(String signalName, Boolean value, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		// Send results are resolved as is; unlike the getters, the sends are not wrapped in
		// try/catch.
		promise.resolve(gardatix.getSignalTransport().sendSignal(signalName, value));
	}

	@ReactMethod
	public void sendInteger(String signalName, Integer value, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(gardatix.getSignalTransport().sendSignal(signalName, value));
	}

	@ReactMethod
	public void sendString(String signalName, String serializedMessage, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		promise.resolve(gardatix.getSignalTransport().sendSignal(signalName, serializedMessage));
	}

	@ReactMethod
	public void getBoolean(String signalName, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		// Any exception from the read becomes a rejection naming the signal, e.g. signalName "X"
		// rejects with "Failed to get boolean value for signal X".
		try {
			promise.resolve(gardatix.getSignalTransport().getBooleanSignal(signalName));
		} catch (Exception e) {
			promise.reject("Failed to get boolean value for signal " + signalName);
		}
	}

	@ReactMethod
	public void getInteger(String signalName, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		try {
			promise.resolve(gardatix.getSignalTransport().getIntegerSignal(signalName));
		} catch (Exception e) {
			promise.reject("Failed to get integer value for signal " + signalName);
		}
	}

	@ReactMethod
	public void getString(String signalName, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		try {
			promise.resolve(gardatix.getSignalTransport().getStringSignal(signalName));
		} catch (Exception e) {
			promise.reject("Failed to get string value for signal " + signalName);
		}
	}
	
    @ReactMethod
	public void getCresStoreSignal(String key, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		try {
			// Same lookup getConstants makes for DEVICE_INFO, but here a failure rejects instead
			// of yielding null.
			promise.resolve(gardatix.getSignalTransport().getCresStoreSignal(key));
		} catch (Exception e) {
			promise.reject("Failed to get CresStore value for signal " + key);
		}
	}
	

	@ReactMethod
	public void pulseSignal(String signalName, Promise promise) {
		if (!assertGardatixEnabled(promise)) {
			return;
		}

		// The pulse call returns nothing to check; the promise resolves true once it returns
		// without throwing.
		gardatix.getSignalTransport().pulseSignal(signalName);
		promise.resolve(true);
	}

	/**
	 * Rejects the promise and returns false when Gardatix is disabled. Callers must return
	 * immediately so the promise is not settled twice.
	 */
	private boolean assertGardatixEnabled(Promise promise) {
		// Evaluated on each call rather than cached, so every guarded method asks Gardatix afresh.
		if (!gardatix.isEnabled()) {
			promise.reject("Gardatix APIs not enabled");
			return false;
		}

		return true;
	}
}
