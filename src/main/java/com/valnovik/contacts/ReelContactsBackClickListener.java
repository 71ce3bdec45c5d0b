/*
 * Back-button listener bound to one ReelContactsActivity. It passes that activity's activity field
 * and an empty message to the activity's showConfirmDialog.
 */
package com.valnovik.contacts;

import android.view.View;

final class ReelContactsBackClickListener implements View.OnClickListener {

	final ReelContactsActivity contactsActivity;

	ReelContactsBackClickListener(
			final ReelContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void onClick(final View v) {
		// Opens the activity's confirm dialog on every tap.
		contactsActivity.showConfirmDialog(contactsActivity.activity, "");
	}

}
