/*
 * Click handler for PreviewActivity that only dismisses the dialog it received; its owner
 * reference is kept but not used.
 */
package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class PreviewDismissListener implements OnClickListener {

	final PreviewActivity owner;
	private final Dialog dialog;

	PreviewDismissListener(final PreviewActivity parent, final Dialog dialog) {
		owner = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		dialog.dismiss();
	}

}
