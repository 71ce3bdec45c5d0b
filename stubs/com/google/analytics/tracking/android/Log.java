// Stand-in for Google Analytics v3's own log (com.google.analytics.tracking.android.Log), which no
// registry serves: v() and i() write to the Android log.
package com.google.analytics.tracking.android;

public class Log {

	public static void v(String message) {
		android.util.Log.v("GAV3", message);
	}

	public static void i(String message) {
		android.util.Log.i("GAV3", message);
	}
}
