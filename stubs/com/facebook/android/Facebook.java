// Stand-in for the old Facebook SDK's session (com.facebook.android.Facebook), a sign-in service
// that is not rebuilt here: no session ever opens, and a sign-in reports to its listener that
// Facebook is not available. The listener has only the call the app implements.
package com.facebook.android;

import android.app.Activity;

public class Facebook {

	/** Hears how a sign-in ended. */
	public interface DialogListener {
		void onError(String message);
	}

	private final String appId;
	private boolean open = false;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Whether a session is open. */
	public boolean isSessionValid() {
		return open;
	}

	/** Signs in with the given permissions; here it always fails, as there is no Facebook. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onError("Facebook sign-in is not available (app " + appId + ")");
	}

	void close() {
		open = false;
	}
}
