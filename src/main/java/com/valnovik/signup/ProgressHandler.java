package com.valnovik.signup;

import android.os.Handler;
import android.os.Message;

/**
 * Sets the progress bar's visibility to msg.what (View.VISIBLE or View.GONE), for work running
 * off the UI thread.
 */
class ProgressHandler extends Handler {
	final CreateProfile profile;

	ProgressHandler(CreateProfile cp) {
		profile = cp;
	}

	@Override
	public void handleMessage(Message msg) {
		profile.progressBar.setVisibility(msg.what);
	}
}
