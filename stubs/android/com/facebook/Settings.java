/*
 * Stand-in for the Facebook SDK 3.x settings (com.facebook.Settings). Maven Central's 3.23.1 has
 * no public publishInstallAsync(Context, String). The install is logged, not published.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class Settings {

	public static void publishInstallAsync(Context context, String applicationId) {
		Log.d("FacebookSettings", "install of " + context.getPackageName() + " for app " + applicationId);
	}
}
