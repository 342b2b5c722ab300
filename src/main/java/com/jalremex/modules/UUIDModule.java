/*
 * Gives JS random identifiers. create resolves a new random version 4 UUID from java.util.UUID as
 * its 36-character hyphenated lowercase string.
 */
package com.jalremex.modules;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.UUID;

public class UUIDModule extends ReactContextBaseJavaModule {

	public UUIDModule(ReactApplicationContext reactContext) {
		super(reactContext);
	}

	@Override
	public String getName() {
		return "UUID";
	}

	@ReactMethod
	public void create(Promise promise) {
		promise.resolve(UUID.randomUUID().toString());
	}
}
