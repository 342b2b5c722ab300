/*
 * Exports fixed app settings to JS as the RobinConstants module, together with the launch time
 * passed in by the caller. The map is built each time React asks for constants. Every value except
 * LAUNCH_TIME is a literal.
 */
package com.jalremex.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class RobinConstantsModule extends ReactContextBaseJavaModule {

	private final DateTime launchTime;

	public RobinConstantsModule(ReactApplicationContext reactContext, DateTime launchTime) {
		super(reactContext);
		this.launchTime = launchTime;
	}

	@Override
	public String getName() {
		return "RobinConstants";
	}

	@Nullable
	@Override
	public Map<String, Object> getConstants() {
		final Map<String, Object> constants = new HashMap<>();

		constants.put("ROBIN_ENVIRONMENT", "production");
		constants.put("ROBIN_API_KEY", "YOUR_ROBIN_API_KEY");
		// ISODateTimeFormat.dateTime() prints milliseconds and the zone offset, in the form
		// yyyy-MM-dd'T'HH:mm:ss.SSSZZ.
		constants.put("LAUNCH_TIME", this.launchTime.toString(ISODateTimeFormat.dateTime()));
		constants.put("GOOGLE_ANALYTICS_TRACKER_ID", "YOUR_GOOGLE_ANALYTICS_TRACKER_ID");
		constants.put("IS_GARDATIX", false);
		constants.put("IS_LOGITECH", false);
		constants.put("APP_VERSION", "4.1.3");

		return constants;
	}
}
