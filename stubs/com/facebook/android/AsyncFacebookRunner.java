// Stand-in for the old Facebook SDK's request runner (com.a.a.a_2, as the app names it), which no
// registry serves. Its one call signs the session out, which here only closes it.
package com.a.a;

import android.content.Context;

public class a_2 {

	/** Hears that the sign-out is done. */
	public interface RequestListener {
		void onComplete();
	}

	private final f session;

	public a_2(f session) {
		this.session = session;
	}

	/** Signs the session out and tells the listener. */
	public void a(Context context, RequestListener listener) {
		session.close();
		listener.onComplete();
	}
}
