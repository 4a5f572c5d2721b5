/*
 * Stand-in for the BugSense crash reporter (com.bugsense.trace.BugSenseHandler), which no package
 * registry serves. Starting a session is logged; crashes are left to the app's own handler.
 */
package com.bugsense.trace;

import android.content.Context;
import android.util.Log;

public class BugSenseHandler {

	public static void initAndStartSession(Context context, String apiKey) {
		Log.d("BugSense", "session started for " + context.getPackageName());
	}
}
