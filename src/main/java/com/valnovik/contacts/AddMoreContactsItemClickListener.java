/*
 * Item click listener for a list in AddMoreReelContacts: each tap toggles the selection of the
 * tapped row on the activity's static adapter.
 */
package com.valnovik.contacts;

import android.view.View;
import android.widget.AdapterView;

class AddMoreContactsItemClickListener implements AdapterView.OnItemClickListener {
	final AddMoreReelContacts contactsActivity;
	AddMoreContactsItemClickListener(final AddMoreReelContacts contactsActivity) {
		this.contactsActivity = contactsActivity;
	}
	@Override
	public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		// The list position is passed unchanged, so it must match the adapter's own row order.
		AddMoreReelContacts.adapter.toggleSelection(position);
		final Contact contact = (Contact)parent.getItemAtPosition(position);
	}
}
