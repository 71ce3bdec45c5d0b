package com.valnovik.signup;

import android.app.ProgressDialog;

/**
 * Hears how the Facebook sign-in ended; a failure is shown through the activity's
 * network result handler.
 */
class FacebookLoginListener implements com.facebook.android.Facebook.DialogListener {
	final CreateProfile profile;
	private final ProgressDialog progressDialog;

	FacebookLoginListener(CreateProfile profile, ProgressDialog progressDialog) {
		this.profile = profile;
		this.progressDialog = progressDialog;
	}

	@Override
	public void onError(String message) {
		progressDialog.dismiss();
		profile.networkHandler.obtainMessage(0, message).sendToTarget();
	}
}
