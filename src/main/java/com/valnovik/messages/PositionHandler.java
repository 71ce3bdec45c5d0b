/*
 * Moves the activity's preview image horizontally to ratio times the message's what value, so a
 * what of 40 with a ratio of 2 gives x 80.
 */
package com.valnovik.messages;

import android.os.Handler;
import android.os.Message;

class PositionHandler extends Handler {
	final VideoViewActivity activity;

	PositionHandler(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		try {

			float position = activity.ratio * msg.what;

			activity.previewImage.setX(position);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
