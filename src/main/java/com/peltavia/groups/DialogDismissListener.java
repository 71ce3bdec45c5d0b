/*
 * Dialog cancel button that only dismisses the dialog passed to its constructor, with no other
 * effect.
 */
package com.peltavia.groups;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final GroupCreateActivity activity;
	private final Dialog dialog;

	DialogDismissListener(GroupCreateActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
