/*
 * On click, turns the contacts checked in AddMoreReelContacts' adapter into SendContactsData
 * records, looking each one up by number in the screen's contacts database. Each record goes both
 * to the screen's selectedContacts and to the shared AppHelper.contactsToSend list, and then the
 * screen is closed.
 */
package com.valnovik.contacts;

import android.database.Cursor;
import android.view.View;

import com.valnovik.files.AppHelper;

import java.util.ArrayList;
import java.util.List;

class SaveContactsListener implements View.OnClickListener {
	final AddMoreReelContacts screen;

	SaveContactsListener(AddMoreReelContacts contacts) {
		this.screen = contacts;
	}

	public void onClick(View v) {
		List<Contact> list = AddMoreReelContacts.adapter.getSelectedContacts();
		// Nothing checked means no database access, and the screen stays open.
		if (list == null || list.size() <= 0) {
			return;
		}
		screen.contactsDb.open();
		// selectedContacts is replaced on each save; contactsToSend is only added to here.
		screen.selectedContacts = new ArrayList<SendContactsData>(0);
		for (int i = 0; i < list.size(); i++) {
			Cursor ce = screen.contactsDb.findByContactNumber(list.get(i).number);
			// Only the last cursor row is kept. A lookup with no rows adds nothing.
			SendContactsData scd = null;
			while (ce.moveToNext()) {
				int contactId = ce.getInt(ce.getColumnIndex("CONTACT_ID"));
				String phone = ce.getString(ce.getColumnIndex("CONTACT_NUMBER"));
				String name = ce.getString(ce.getColumnIndex("CONTACT_NAME"));
				if (contactId > 0) {
					scd = new SendContactsData();
					// Sender profile id and phone come from preferences and are null when not
					// stored.
					scd.setSenderProfileId(screen.preferences.getString(AppHelper.profileIdKey, null));
					scd.setSenderPhoneNumber(screen.preferences.getString(AppHelper.phoneNumberKey, null));
					// Fields are reused: the contact id goes in the phone number, the number in
					// status.
					scd.setPhoneNumber(String.valueOf(contactId));
					scd.setStatus(phone);
					scd.setName(name);
				} else {
					scd = new SendContactsData();
					scd.setSenderProfileId(screen.preferences.getString(AppHelper.profileIdKey, null));
					scd.setSenderPhoneNumber(screen.preferences.getString(AppHelper.phoneNumberKey, null));
					scd.setPhoneNumber(String.valueOf(contactId));
					scd.setStatus(phone);
					scd.setName(name);
				}
			}
			if (scd != null) {
				screen.selectedContacts.add(scd);
				AppHelper.contactsToSend.add(scd);
			}
			ce.close();
		}
		screen.contactsDb.close();
		// Closes the screen only after the database is closed and all records are added.
		screen.finish();
	}
}
