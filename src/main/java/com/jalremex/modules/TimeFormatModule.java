/*
 * Tells JS whether the device uses 24-hour time. is24HourTime resolves Android's
 * DateFormat.is24HourFormat for the application context, which follows the user's setting or, when
 * that is unset, the locale default.
 */
package com.jalremex.modules;

import android.content.Context;
import android.text.format.DateFormat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class TimeFormatModule extends ReactContextBaseJavaModule {
	public static final String MODULE_NAME = "TimeFormat";

	public TimeFormatModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@ReactMethod
	public void is24HourTime(Promise promise) {
		Context context = getReactApplicationContext();
		promise.resolve(DateFormat.is24HourFormat(context));
	}

	@Override
	public String getName() {
		return MODULE_NAME;
	}
}
