/*
 * Long-press handler for the contacts list that looks up the pressed Contact's number in the
 * fragment's contact database. For every matching row with a positive CONTACT_ID it opens the
 * contact menu with that row's id, number, name, blocked flag, status and image path, so several
 * matching rows open the menu several times. The database helper is opened before the query and
 * closed after the cursor.
 */
package com.valnovik.contacts;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class ContactLongClickListener implements AdapterView.OnItemLongClickListener {
	final ContactsFragment fragment;

	@Override
	public boolean onItemLongClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		final Contact item = (Contact) parent.getItemAtPosition(position);
		// A null item skips the lookup, and the database is not opened.
		if (item != null) {
			fragment.contactDbHelper.open();
			final Cursor fetchByContact = fragment.contactDbHelper.findByContactNumber(item.number);
			while (fetchByContact.moveToNext()) {
				final int contactId = fetchByContact.getInt(fetchByContact
						.getColumnIndex("CONTACT_ID"));
				// Rows with a CONTACT_ID of zero or less get no menu.
				if (contactId > 0) {
					final int blocked = fetchByContact.getInt(fetchByContact
							.getColumnIndex("BLOCKED"));
					final String number = fetchByContact.getString(fetchByContact
							.getColumnIndex("CONTACT_NUMBER"));
					final String name = fetchByContact.getString(fetchByContact
							.getColumnIndex("CONTACT_NAME"));
					final String imagePath = fetchByContact.getString(fetchByContact
							.getColumnIndex("IMAGE_PATH"));
					fragment.showContactMenu(contactId, number, name, blocked,
							fetchByContact.getString(fetchByContact.getColumnIndex("STATUS")),
							imagePath);
				}
			}
			fetchByContact.close();
			fragment.contactDbHelper.close();
		}
		// False tells the list view that the long press was not consumed.
		return false;
	}

	ContactLongClickListener(final ContactsFragment fragment) {
		this.fragment = fragment;
	}
}
