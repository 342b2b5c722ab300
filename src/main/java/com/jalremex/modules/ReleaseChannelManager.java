/*
 * Lets JS read and switch the app's release channel. The chosen channel's name is persisted in
 * app-state preferences. Switching also clears downloaded CodePush updates and sets that channel's
 * CodePush deployment key. JS also receives, as the ReleaseChannels constant, a map built once
 * from all ReleaseChannel values.
 */
package com.jalremex.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.microsoft.codepush.react.CodePush;
import com.jalremex.MainApplication;
import com.jalremex.R;
import com.jalremex.model.ReleaseChannel;
import com.jalremex.persistence.Preferences;

import java.util.HashMap;
import java.util.Map;

public class ReleaseChannelManager extends ReactContextBaseJavaModule {
	private static final String MODULE_NAME = "ReleaseChannelManager";
	private static final String EXPORTED_CONSTANT_RELEASE_CHANNELS = "ReleaseChannels";

	/**
	 * Built once at class load, keyed by each channel's toString() with its getName() as the
	 * value, so JS sees both forms.
	 */
	private static final Map<String, String> ReleaseChannels = createReleaseChannels();

	private static Map<String, String> createReleaseChannels() {
		Map<String, String> releaseChannels = new HashMap<String, String>();
		for (ReleaseChannel releaseChannel : ReleaseChannel.values()) {
			releaseChannels.put(releaseChannel.toString(), releaseChannel.getName());
		}
		return releaseChannels;
	}
	private SharedPreferences appStatePreferences;
	private CodePush codePush;

	public ReleaseChannelManager(ReactApplicationContext reactContext, CodePush codePush) {
		super(reactContext);
		this.codePush = codePush;
		appStatePreferences = ((MainApplication)reactContext.getApplicationContext()).getAppStatePreferences();
	}

	@Override
	public Map<String, Object> getConstants() {
		final Map<String, Object> constants = new HashMap<>();

		constants.put(EXPORTED_CONSTANT_RELEASE_CHANNELS, ReleaseChannels);
		return constants;
	}

	@ReactMethod
	public void getReleaseChannel(Promise promise) {
		Context context = getReactApplicationContext();
		// Falls back to the default channel's name when no channel has been saved yet.
		promise.resolve(appStatePreferences.getString(
				context.getString(R.string.pref_release_channel),
				ReleaseChannel.DEFAULT_CHANNEL.getName()
		));
	}

	@ReactMethod
	public void setReleaseChannel(String requestedReleaseChannel, Promise promise) {
		Context context = getReactApplicationContext();
		// A null from fromName means the string matched no channel; rejecting then leaves
		// preferences and CodePush untouched.
		ReleaseChannel releaseChannel = ReleaseChannel.fromName(requestedReleaseChannel);
		if (releaseChannel == null) {
			promise.reject(new Error(
					"Invalid release channel: " + requestedReleaseChannel
			));
			return;
		}

		// The preference is written before CodePush is touched, so getReleaseChannel reports the
		// new channel even if a later CodePush call throws.
		Preferences.setString(
				appStatePreferences,
				context.getString(R.string.pref_release_channel),
				releaseChannel.getName()
		);

		// Drop downloaded updates and switch to the channel's deployment key
		codePush.clearUpdates();
		codePush.setDeploymentKey(releaseChannel.getCodePushKey());

		promise.resolve(null);
	}

	@Override
	public String getName() {
		return MODULE_NAME;
	}
}
