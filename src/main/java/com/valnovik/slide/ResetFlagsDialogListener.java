/*
 * Click handler that dismisses its dialog, clears the reply-to-sender and sending-contacts flags
 * in AppHelper, then calls refreshStatus so the status reflects the cleared flags.
 */
package com.valnovik.slide;

import android.app.Dialog;
import android.view.View;

import com.valnovik.files.AppHelper;

class ResetFlagsDialogListener implements View.OnClickListener {

	final MainActivity activity;
	private final Dialog dialog;
	ResetFlagsDialogListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		AppHelper.isReplyToSender = false;
		AppHelper.isSendingContacts = false;
		MainActivity.refreshStatus();
	}
}
