package com.valnovik.signup;

import android.content.SharedPreferences;

import com.valnovik.files.AppHelper;

/**
 * After the Facebook sign-out, the stored Facebook id is removed, so the profile is no longer
 * filled from Facebook.
 */
class FacebookSessionCallback implements com.facebook.android.AsyncFacebookRunner.RequestListener {
	final CreateProfile profile;

	FacebookSessionCallback(CreateProfile profile) {
		this.profile = profile;
	}

	@Override
	public void onComplete() {
		SharedPreferences.Editor editor = profile.preferences.edit();
		editor.remove(AppHelper.fbIdKey);
		editor.commit();
	}
}
