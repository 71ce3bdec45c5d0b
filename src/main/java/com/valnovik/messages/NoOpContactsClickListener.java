/*
 * Click listener tied to the video activity whose onClick does nothing at all.
 */
package com.valnovik.messages;

import android.view.View;

class NoOpContactsClickListener implements View.OnClickListener {
	final VideoViewActivity activity;

	NoOpContactsClickListener(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	@Override
	public void onClick(View v) {
		// NO-OP
	}
}
