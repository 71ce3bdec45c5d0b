package com.valnovik.signup;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever it contains, starts a new ProfileTask for the profile's picture address.
 */
class ProfileHandler extends Handler {
	final CreateProfile profile;
	ProfileHandler(CreateProfile cp) {
		profile = cp;
	}
	@Override
	public void handleMessage(Message msg) {
		new ProfileTask(profile, profile.pictureUrl).execute();
	}
}
