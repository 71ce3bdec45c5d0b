package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;

class CancelProgressListener implements OnClickListener {

	final PreviewActivity owner;

	CancelProgressListener(final PreviewActivity parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		// Closes the progress dialog through both dismiss and cancel.
		owner.progressDialog.dismiss();
		owner.progressDialog.cancel();
	}

}
