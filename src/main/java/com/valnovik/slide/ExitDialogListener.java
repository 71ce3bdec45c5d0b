/*
 * Click handler that dismisses its dialog first and then finishes the MainActivity it was built
 * with, closing that screen.
 */
package com.valnovik.slide;

import android.app.Dialog;
import android.view.View;

class ExitDialogListener implements View.OnClickListener {

	final MainActivity activity;
	private final Dialog dialog;
	ExitDialogListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.finish();
	}
}
