/*
 * Stand-in for the Google Analytics tracker (com.google.android.gms.analytics.Tracker). It keeps
 * the fields set on it, adds them to every hit and logs the hit; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();
	private final Logger logger;

	Tracker(String trackingId, Logger logger) {
		this.logger = logger;
		fields.put("&tid", trackingId);
	}

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void setAppVersion(String version) {
		set("&av", version);
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		if (logger.isVerbose())
			Log.v("GAv4", "hit " + hit);
	}
}
