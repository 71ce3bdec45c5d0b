/*
 * Fetches one image on its own thread through the activity's openUrlStream and decodes it with the
 * given options into activity.downloadedBitmap. The finally block closes the stream and then sets
 * downloadFinished, even after a failure, so a waiting caller can stop.
 */
package com.valnovik.signup;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

class ImageDownloadThread extends Thread {
	private final String url;
	private final BitmapFactory.Options options;
	final VerifyActivity activity;

	ImageDownloadThread(VerifyActivity activity, String imgUrl, BitmapFactory.Options opt) {
		this.activity = activity;
		url = imgUrl;
		options = opt;
	}

	@Override
	public void run() {
		InputStream is = null;
		try {
			is = activity.openUrlStream(url);
			activity.downloadedBitmap = BitmapFactory
					.decodeStream(is, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			activity.downloadFinished = true;
		}

	}
}
