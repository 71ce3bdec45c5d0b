/*
 * Closes the dialog given at construction when the attached view is clicked, leaving the activity
 * open and its state unchanged.
 */
package com.valnovik.messages;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final VideoViewActivity activity;
	private final Dialog dialog;

	DismissClickListener(VideoViewActivity videoViewActivity, Dialog dialog) {
		activity = videoViewActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
