/*
 * Counts app launches by origin (manual, automatic, unknown) and records the last launch method in
 * the application's app-state SharedPreferences. The static incrementers and saveLastLaunchMethod
 * take the MainApplication and write the values. The @ReactMethod getters read the same keys back
 * for JS through the application context. Keys come from string resources, so writers and readers
 * stay in step only while they use the same resource ids.
 */
package com.jalremex.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.jalremex.MainApplication;
import com.jalremex.R;

public class LaunchCounterModule extends ReactContextBaseJavaModule {

	private Context context;

	public LaunchCounterModule(ReactApplicationContext reactContext) {
		super(reactContext);
		context = reactContext;
	}

	/**
	 * The different launch methods that we can track
	 */
	public enum LaunchMethod {
		AUTOMATIC_LAUNCH ("automatic_launch"),
		MANUAL_LAUNCH ("manual_launch"),
		UNKNOWN ("unknown");

		private final String label;

		private LaunchMethod (String label) {
			this.label = label;
		}

		/**
		 * saveLastLaunchMethod stores this label, so renaming a label changes what JS reads back
		 * and leaves values stored under the old label unmatched.
		 */
		@Override
		public String toString () {
			return this.label;
		}
	}


	/**
	 * Keep track of the number of manual launches
	 */
	public static void incrementCounterManualAppLaunches(MainApplication app) {
		String key = app.getString(R.string.state_manual_app_launches);
		incrementCounter(app, key);
	}

	/**
	 * Keep track of the number of automatic launches
	 */
	public static void incrementCounterAutoAppLaunches(MainApplication app) {
		String key = app.getString(R.string.state_auto_app_launches);
		incrementCounter(app, key);
	}

	/**
	 * Keep track of the number of launches of unknown origin
	 */
	public static void incrementCounterUnknownAppLaunches(MainApplication app) {
		String key = app.getString(R.string.state_app_launches_unknown_origin);
		incrementCounter(app, key);
	}

	public static void saveLastLaunchMethod(MainApplication app, LaunchMethod method) {
		String key = app.getString(R.string.state_last_launch_method);
		app.getAppStatePreferences().edit().putString(key, method.toString()).apply();
	}

	/**
	 * A missing key counts as 0, so the first launch stores 1 and the second stores 2.
	 */
	private static void incrementCounter(MainApplication app, String key) {
		SharedPreferences prefs = app.getAppStatePreferences();
		int counter = prefs.getInt(key, 0);
		// apply() writes to disk asynchronously, but the in-memory value updates at once, so the
		// getters see the new count straight away.
		prefs.edit().putInt(key, counter + 1).apply();
	}

	@ReactMethod
	public void getCounterAutoAppLaunches(Promise promise) {
		String key = context.getString(R.string.state_auto_app_launches);
		int counter = getCounter(context, key);
		promise.resolve(counter);
	}

	@ReactMethod
	public void getCounterManualAppLaunches(Promise promise) {
		String key = context.getString(R.string.state_manual_app_launches);
		int counter = getCounter(context, key);
		promise.resolve(counter);
	}

	@ReactMethod
	public void getCounterUnknownAppLaunches(Promise promise) {
		String key = context.getString(R.string.state_app_launches_unknown_origin);
		int counter = getCounter(context, key);
		promise.resolve(counter);
	}

	@ReactMethod
	public void getLaunchMethodOfCurrentSession(Promise promise) {
		String key = context.getString(R.string.state_last_launch_method);

		// Retrieve the value of the last launch method.
		MainApplication app = (MainApplication)context.getApplicationContext();
		// Resolves null until saveLastLaunchMethod has run at least once.
		String lastLaunchMethod = app.getAppStatePreferences().getString(key, null);

		promise.resolve(lastLaunchMethod);
	}

	/**
	 * Casts the application context, so the app's Application class must be MainApplication or the
	 * cast throws ClassCastException.
	 */
	private static int getCounter(Context context, String key) {
		MainApplication app = (MainApplication)context.getApplicationContext();
		SharedPreferences prefs = app.getAppStatePreferences();
		return prefs.getInt(key, 0);
	}

	@Override
	public String getName() {
		return "LaunchCounter";
	}
}
