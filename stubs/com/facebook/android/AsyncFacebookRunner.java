// Stand-in for the old Facebook SDK's request runner (com.facebook.android.AsyncFacebookRunner).
// Its one call signs the session out, which here only closes it. The listener has only the call
// the app implements.
package com.facebook.android;

import android.content.Context;

public class AsyncFacebookRunner {

	/** Hears that the sign-out is done. */
	public interface RequestListener {
		void onComplete();
	}

	private final Facebook session;

	public AsyncFacebookRunner(Facebook session) {
		this.session = session;
	}

	/** Signs the session out and tells the listener. */
	public void logout(Context context, RequestListener listener) {
		session.close();
		listener.onComplete();
	}
}
