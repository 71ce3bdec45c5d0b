/*
 * Wraps android.util.Log at error, debug and info levels, prefixing each message with a fixed
 * marker; output is dropped while enabled is false, the only value it has here.
 */
package com.valnovik.logging;

import android.util.Log;

public class ReelLog {

	private static boolean enabled=false;
	
	public static void error(String tag,String mess){
		if(enabled)
			Log.e(tag, "[REEL]"+mess);
	}
	public static void debug(String tag,String mess){
		if(enabled)
			Log.d(tag, "[REEL]"+mess);
	}
	public static void info(String tag,String mess){
		if(enabled)
			Log.i(tag, "[REEL]"+mess);
	}
	
}
