/*
 * Click listener that holds one Dialog and a ReelContactsActivity; a click on the view it is set
 * on dismisses that dialog.
 */
package com.valnovik.contacts;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

	final ReelContactsActivity contactsActivity;
	private final Dialog dialog;

	DismissDialogListener(
			final ReelContactsActivity contactsActivity,
			final Dialog dialog) {
		this.contactsActivity = contactsActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
