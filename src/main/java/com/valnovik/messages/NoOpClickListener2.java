package com.valnovik.messages;

import android.view.View;

/**
 * Click listener whose onClick does nothing; it only holds the activity.
 */
class NoOpClickListener2 implements View.OnClickListener {
	final VideoViewActivity activity;

	NoOpClickListener2(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	@Override
	public void onClick(View v) {
		// NO-OP
	}
}
