/*
 * Confirmation button of the dialog for cancelling a contacts send: it closes the dialog, turns
 * off the reply and contact-send flags, then refreshes the main screen.
 */
package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

/**
 * Same flag reset as ResetAndExitListener. Unlike ResetAllAndExitListener, it keeps
 * isSendToProfileContact.
 */
class CancelContactsSendListener implements OnClickListener {

	final VideoRecordFragment owner;
	private final Dialog dialog;

	CancelContactsSendListener(final VideoRecordFragment parent, final Dialog dialog) {
		owner = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		dialog.dismiss();
		// The flags are cleared before refreshStatus runs, so the refresh happens with these send
		// modes off.
		AppHelper.isReplyToSender = false;
		AppHelper.isGroupReply = false;
		AppHelper.isSendingContacts = false;
		MainActivity.refreshStatus();
	}

}
