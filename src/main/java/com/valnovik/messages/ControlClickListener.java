/*
 * Opens the video activity's exit dialog whenever the attached view is clicked, through
 * showExitDialog.
 */
package com.valnovik.messages;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
	final VideoViewActivity activity;

	ControlClickListener(VideoViewActivity videoViewActivity) {
		activity = videoViewActivity;
	}

	@Override
	public void onClick(View v) {
		activity.showExitDialog();
	}
}
