/*
 * Click listener that keeps the AddMoreReelContacts activity passed to its constructor in a final
 * field.
 */
package com.valnovik.contacts;

import android.view.View;

class AddMoreContactsClickListener implements View.OnClickListener {
	final AddMoreReelContacts contactsActivity;
	AddMoreContactsClickListener(final AddMoreReelContacts contactsActivity) {
		this.contactsActivity = contactsActivity;
	}
	@Override
	public void onClick(final View v) {
	}
}
