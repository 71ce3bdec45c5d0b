// Stand-in for the AppsFlyer SDK (com.appsflyer), which no registry serves; b.a(Context) is the
// install-tracking call as the app names it. There is no tracking service here: the launch is
// only written to the log.
package com.appsflyer;

import android.content.Context;

public class b {

	public static void a(Context context) {
		android.util.Log.d("AppsFlyer", "launch of " + context.getPackageName() + " not reported: no tracking service");
	}
}
