// Stand-in for Google Analytics v3's own log (com.google.analytics.tracking.android.Log), which no
// registry serves; a() and b() are the names the app calls it by. Both write to the Android log.
package com.google.analytics.tracking.android;

public class Log {

	public static void a(String message) {
		android.util.Log.v("GAV3", message);
	}

	public static void b(String message) {
		android.util.Log.i("GAV3", message);
	}
}
