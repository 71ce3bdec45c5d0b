/*
 * Click handler that dismisses the dialog it was built with and does nothing further to the
 * activity.
 */
package com.valnovik.slide;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	final MainActivity activity;
	private final Dialog dialog;
	DialogDismissListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
