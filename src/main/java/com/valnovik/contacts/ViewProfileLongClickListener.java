/*
 * On a long press in AddMoreReelContacts' list, finds the pressed contact's number in the contacts
 * database. It then opens ViewProfile with the stored number, name, status, image path and id.
 */
package com.valnovik.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.valnovik.files.AppHelper;
import com.valnovik.profile.ViewProfile;

class ViewProfileLongClickListener implements AdapterView.OnItemLongClickListener {
	final AddMoreReelContacts screen;

	ViewProfileLongClickListener(AddMoreReelContacts contacts) {
		this.screen = contacts;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Contact contact = (Contact) parent.getItemAtPosition(position);
		if (contact != null) {
			screen.contactsDb.open();
			Cursor ce = screen.contactsDb.findByContactNumber(contact.number);
			// Each row with a positive CONTACT_ID starts its own ViewProfile; rows with an id of 0
			// or less open nothing.
			while (ce.moveToNext()) {
				int contactId = ce.getInt(ce.getColumnIndex("CONTACT_ID"));
				if (contactId > 0) {
					String phone = ce.getString(ce.getColumnIndex("CONTACT_NUMBER"));
					String name = ce.getString(ce.getColumnIndex("CONTACT_NAME"));
					String imagePath = ce.getString(ce.getColumnIndex("IMAGE_PATH"));
					String status = ce.getString(ce.getColumnIndex("STATUS"));
					// The intent is built from the static AddMoreReelContacts.activity context but
					// started through screen.
					Intent intent = new Intent(AddMoreReelContacts.activity, ViewProfile.class);
					intent.putExtra(AppHelper.phoneNumberKey, phone);
					intent.putExtra(AppHelper.profileStatusKey, status);
					intent.putExtra(AppHelper.profileNameKey, name);
					intent.putExtra("PROFILE_IMAGE_PATH", imagePath);
					intent.putExtra("VIEW_PROFILE_ID", contactId);
					screen.startActivity(intent);
				}
			}
			screen.contactsDb.close();
		}
		// False reports the long click as not consumed.
		return false;
	}
}
