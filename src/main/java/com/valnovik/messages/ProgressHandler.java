/*
 * Sets the activity's seek bar to the message's what value, on the thread whose Looper the handler
 * was bound to when created.
 */
package com.valnovik.messages;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
	final VideoViewActivity activity;

	ProgressHandler(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	@Override
	public void handleMessage(Message msg) {

		try {

			activity.seekBar.setProgress(msg.what);

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
