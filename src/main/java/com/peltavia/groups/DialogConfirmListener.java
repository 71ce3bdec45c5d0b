/*
 * Dialog confirm button: dismisses the dialog it was built with, then asks MainActivity to refresh
 * its status.
 */
package com.peltavia.groups;

import android.app.Dialog;
import android.view.View;

import com.valnovik.slide.MainActivity;

class DialogConfirmListener implements View.OnClickListener {
	final GroupCreateActivity activity;
	private final Dialog dialog;

	DialogConfirmListener(GroupCreateActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		MainActivity.refreshStatus();
	}
}
