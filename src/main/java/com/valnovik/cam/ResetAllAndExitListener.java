/*
 * Click handler that closes its dialog and clears four static send-mode flags in AppHelper, then
 * calls MainActivity.refreshStatus. The owner fragment is stored but not used.
 */
package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

/**
 * Same reset as ResetAndExitListener, but isSendToProfileContact is also cleared before MainActivity
 * refreshes.
 */
class ResetAllAndExitListener implements OnClickListener {

	final VideoRecordFragment owner;
	private final Dialog dialog;

	ResetAllAndExitListener(final VideoRecordFragment parent, final Dialog dialog) {
		owner = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		dialog.dismiss();
		AppHelper.isReplyToSender = false;
		AppHelper.isGroupReply = false;
		AppHelper.isSendingContacts = false;
		AppHelper.isSendToProfileContact = false;
		// The refresh runs after all four flags are cleared, so it reads the reset state.
		MainActivity.refreshStatus();
	}

}
