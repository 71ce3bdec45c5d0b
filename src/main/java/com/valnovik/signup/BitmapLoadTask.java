package com.valnovik.signup;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.valnovik.imaging.BitmapLoader;

/**
 * Decodes the picked or taken photo off the UI thread, scaled to the avatar size chosen in
 * onCreate, and shows it on the upload button.
 */
class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
	final CreateProfile profile;
	private final String path;

	BitmapLoadTask(CreateProfile profile, String path) {
		this.profile = profile;
		this.path = path;
	}

	@Override
	protected void onPreExecute() {
		profile.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return BitmapLoader.loadBitmapWithExif(profile, path, profile.imageWidth, profile.imageHeight);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		profile.progressBar.setVisibility(View.GONE);
		if (bitmap != null) {
			profile.photoBitmap = bitmap;
			profile.uploadButton.setImageBitmap(bitmap);
		}
	}
}
