/*
 * Stand-in for the Parse installation (com.parse.ParseInstallation): one installation per process
 * that keeps the fields put on it. Saving logs them; there is no Parse server to send them to.
 */
package com.parse;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ParseInstallation {

	private static ParseInstallation current;
	private final Map<String, Object> fields = new HashMap<String, Object>();

	public static synchronized ParseInstallation getCurrentInstallation() {
		if (current == null)
			current = new ParseInstallation();
		return current;
	}

	public synchronized void put(String key, Object value) {
		fields.put(key, value);
	}

	public synchronized void saveInBackground() {
		Log.d("ParseInstallation", "saved " + fields);
	}
}
