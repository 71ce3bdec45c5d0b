/*
 * Click handler that opens the owner's send dialog, passing the activity given at construction to
 * showSendDialog.
 */
package com.valnovik.cam;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

class ShowContactsListener implements OnClickListener {

	final PreviewActivity owner;
	private final Activity activity;

	ShowContactsListener(final PreviewActivity parent, final Activity activity) {
		owner = parent;
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		owner.showSendDialog(activity);
	}

}
