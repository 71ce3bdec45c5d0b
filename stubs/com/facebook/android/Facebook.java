// Stand-in for the old Facebook SDK's session (com.a.a.f, as the app names it), which no registry
// serves. Facebook sign-in is not rebuilt here: no session ever opens, and a sign-in reports to
// its listener that Facebook is not available.
package com.a.a;

import android.app.Activity;

public class f {

	/** Hears how a sign-in ended. */
	public interface DialogListener {
		void onError(String message);
	}

	private final String appId;
	private boolean open = false;

	public f(String appId) {
		this.appId = appId;
	}

	/** Whether a session is open. */
	public boolean a() {
		return open;
	}

	/** Signs in with the given permissions; here it always fails, as there is no Facebook. */
	public void a(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onError("Facebook sign-in is not available (app " + appId + ")");
	}

	void close() {
		open = false;
	}
}
