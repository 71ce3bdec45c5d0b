package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;

class CloseListDialogListener implements OnClickListener {

	final PreviewActivity owner;

	CloseListDialogListener(final PreviewActivity parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		// Closes the list dialog through both dismiss and cancel.
		owner.listDialog.dismiss();
		owner.listDialog.cancel();
	}

}
