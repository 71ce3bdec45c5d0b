/*
 * Click handler that only dismisses the dialog it was built with; the owner fragment is stored but
 * not read here.
 */
package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class CancelDismissListener implements OnClickListener {

	final VideoRecordFragment owner;
	private final Dialog dialog;

	CancelDismissListener(final VideoRecordFragment parent, final Dialog dialog) {
		owner = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		dialog.dismiss();
	}

}
