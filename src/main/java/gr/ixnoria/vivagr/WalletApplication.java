package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.support.multidex.MultiDexApplication;

import exceptionHandling.CustomExceptionHandler;

public class WalletApplication extends MultiDexApplication {
	/**
	 * Set only by activities calling activityResumed and activityPaused; this class never changes
	 * it itself.
	 */
	private static boolean activityVisible;		//an einai orath kapoia activity

	public void onCreate(){
		super.onCreate();

		String myPath="/mnt/sdcard/download/";	//apothikeysi logs sth sd karta tis syskeyhs						
		// The crash handler that uploads logs is installed only in debug builds.
		if (StaticValues.onDebug) {				//an eimaste me debug
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(myPath,"http://errorlog.example/service.svc/rest/Tablet_Errorlog", getString(R.string.version_name)));	//apostolh twn crash logs									
		}

		FontsOverride.setDefaultFont(this,"MONOSPACE", "Roboto-Medium.ttf");

	}
	
	
	public static boolean isActivityVisible() {					//true otan kapoia activity einai orath
		return activityVisible;					
	}

	public static void activityResumed() {
		activityVisible = true;
	}

	public static void activityPaused() {
		activityVisible = false;
	} 
}
