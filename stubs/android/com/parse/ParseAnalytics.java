/*
 * Stand-in for Parse analytics (com.parse.ParseAnalytics). An app opened from a push is logged.
 */
package com.parse;

import android.content.Intent;
import android.util.Log;

public class ParseAnalytics {

	public static void trackAppOpened(Intent intent) {
		Log.d("ParseAnalytics", "app opened by " + intent);
	}
}
