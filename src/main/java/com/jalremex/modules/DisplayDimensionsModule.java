/*
 * Reports the full pixel size of the display to JS under the module name DisplayDimensions.
 * getDimensions reads real metrics from the current activity's default display. It resolves a map
 * with width and height, or rejects when no activity is attached.
 */
package com.jalremex.modules;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

public class DisplayDimensionsModule extends ReactContextBaseJavaModule {

	public DisplayDimensionsModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return "DisplayDimensions";
	}

	@ReactMethod
	public void getDimensions(Promise promise) {
		Activity activity = getCurrentActivity();

		if (activity != null) {

			WritableMap resolves = new WritableNativeMap();

			DisplayMetrics displayMetrics = new DisplayMetrics();
			// Full display size, including system decorations
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

			// Pixel counts are ints but are put as doubles, so JS gets plain numbers; a 1080 by
			// 1920 panel resolves { width: 1080, height: 1920 }.
			resolves.putDouble("width", displayMetrics.widthPixels);
			resolves.putDouble("height", displayMetrics.heightPixels);

			promise.resolve(resolves);

		} else {

			// Without an activity there is no window manager to query, so the call rejects rather
			// than resolving zeros.
			promise.reject(new Error("Unable to access the current activity."));

		}
	}
}
