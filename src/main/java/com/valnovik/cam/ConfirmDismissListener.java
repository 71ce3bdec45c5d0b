/*
 * Click handler that closes its given dialog and nothing else; it keeps the owning fragment
 * without using it.
 */
package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class ConfirmDismissListener implements OnClickListener {

	final VideoRecordFragment owner;
	private final Dialog dialog;

	ConfirmDismissListener(final VideoRecordFragment parent, final Dialog dialog) {
		owner = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		dialog.dismiss();
	}

}
