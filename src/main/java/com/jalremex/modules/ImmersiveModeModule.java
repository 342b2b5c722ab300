/*
 * Hides the status and navigation bars of the current activity when JS calls enter. The flag
 * change is posted to a handler on the main looper, since views must be changed on the UI thread.
 * The promise resolves right after posting, before the flags are applied.
 */
package com.jalremex.modules;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ImmersiveModeModule extends ReactContextBaseJavaModule {

	public static final String TAG = "ImmersiveMode";
	private Handler uiHandler;
	private Runnable mRunnable;

	public ImmersiveModeModule(ReactApplicationContext reactContext) {
		super(reactContext);
		uiHandler = new Handler(reactContext.getMainLooper());
		mRunnable = new Runnable() {
			@Override
			public void run() {
				Activity activity = getCurrentActivity();
				// With no activity the posted runnable does nothing, yet enter has already
				// resolved.
				if (activity != null) {
					// IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again;
					// the LAYOUT flags lay content out as if the bars were absent.
					int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
					activity.getWindow().getDecorView().setSystemUiVisibility(flags);
				}
			}
		};
	}

	@Override
	public String getName() {
		return TAG;
	}

	@ReactMethod
	public void enter(Promise promise) {
		uiHandler.post(mRunnable);
		promise.resolve(null);
	}
}
