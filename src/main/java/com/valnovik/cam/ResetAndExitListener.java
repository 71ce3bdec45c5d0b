package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

/**
 * Dismisses the dialog and clears the reply-to-sender, group-reply and contact-sending flags. The
 * MainActivity refresh runs last so it sees the reset values.
 */
class ResetAndExitListener implements OnClickListener {

	final VideoRecordFragment owner;
	private final Dialog dialog;

	ResetAndExitListener(final VideoRecordFragment parent, final Dialog dialog) {
		owner = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		dialog.dismiss();
		AppHelper.isReplyToSender = false;
		AppHelper.isGroupReply = false;
		AppHelper.isSendingContacts = false;
		MainActivity.refreshStatus();
	}

}
