/*
 * Stand-in for the Google Analytics logger (com.google.android.gms.analytics.Logger). At the
 * verbose level, trackers write their hits to the log.
 */
package com.google.android.gms.analytics;

public class Logger {

	public static class LogLevel {
		public static final int VERBOSE = 0;
	}

	private boolean verbose;

	public void setLogLevel(int level) {
		verbose = level == LogLevel.VERBOSE;
	}

	boolean isVerbose() {
		return verbose;
	}
}
