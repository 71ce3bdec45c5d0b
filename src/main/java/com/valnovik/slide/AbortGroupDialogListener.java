package com.valnovik.slide;

import android.app.Dialog;
import android.view.View;

import com.valnovik.files.AppHelper;

/**
 * Dismisses the dialog, clears AppHelper.isCreatingGroup, then calls refreshStatus with the flag already
 * reset.
 */
class AbortGroupDialogListener implements View.OnClickListener {

	final MainActivity activity;
	private final Dialog dialog;
	AbortGroupDialogListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		AppHelper.isCreatingGroup = false;
		MainActivity.refreshStatus();
	}
}
