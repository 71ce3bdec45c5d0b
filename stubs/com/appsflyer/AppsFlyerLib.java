// Stand-in for the old AppsFlyer SDK (com.appsflyer); AppsFlyerLib.sendTracking(Context) is its
// install-tracking call. There is no tracking service here: the launch is only written to the log.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {

	public static void sendTracking(Context context) {
		android.util.Log.d("AppsFlyer", "launch of " + context.getPackageName() + " not reported: no tracking service");
	}
}
