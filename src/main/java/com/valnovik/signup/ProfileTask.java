package com.valnovik.signup;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

/**
 * Downloads the signed-in user's picture from the given address, saves it as the profile photo
 * and fills the profile from the stored values.
 */
class ProfileTask extends AsyncTask<Void, Void, Void> {
	final CreateProfile profile;
	private final String pictureUrl;

	ProfileTask(CreateProfile profile, String pictureUrl) {
		this.profile = profile;
		this.pictureUrl = pictureUrl;
	}

	@Override
	protected Void doInBackground(Void... params) {
		profile.progressHandler.sendEmptyMessage(View.VISIBLE);
		if (pictureUrl != null) {
			Bitmap picture = profile.loadBitmap(pictureUrl);
			if (picture != null) {
				profile.saveBitmap(picture);
			}
		}
		profile.progressHandler.sendEmptyMessage(View.GONE);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		profile.loadProfile();
	}
}
