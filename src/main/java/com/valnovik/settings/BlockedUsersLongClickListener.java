/*
 * Handles a long press on a blocked contact: it looks up that contact's rows by phone number and
 * opens the options dialog for each matching row.
 */
package com.valnovik.settings;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

class BlockedUsersLongClickListener implements OnItemLongClickListener {
	final BlockedUsers blockedUsers;

	BlockedUsersLongClickListener(BlockedUsers blockedUsers) {
		this.blockedUsers = blockedUsers;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes contactNumbers, which is filled in the adapter's order. An empty list
		// ignores the press.
		if(this.blockedUsers.contactNumbers != null && this.blockedUsers.contactNumbers.size() > 0){
			// Uses BlockedUsers.database without opening it, so it relies on onCreate having
			// opened it. Each matching row with CONTACT_ID above 0 opens its own dialog.
			Cursor contactCursor = this.blockedUsers.database.findByContactNumber(this.blockedUsers.contactNumbers.get(position));
			while(contactCursor.moveToNext()){
				int idColumnIndex = contactCursor.getColumnIndex("CONTACT_ID");
				int contactId = contactCursor.getInt(idColumnIndex);
				if(contactId > 0){
					idColumnIndex = contactCursor.getColumnIndex("BLOCKED");
					int blocked = contactCursor.getInt(idColumnIndex);
					idColumnIndex = contactCursor.getColumnIndex("CONTACT_NUMBER");
					String contactNumber = contactCursor.getString(idColumnIndex);
					idColumnIndex = contactCursor.getColumnIndex("CONTACT_NAME");
					String name = contactCursor.getString(idColumnIndex);
					idColumnIndex = contactCursor.getColumnIndex("IMAGE_PATH");
					String imagePath = contactCursor.getString(idColumnIndex);
					idColumnIndex = contactCursor.getColumnIndex("STATUS");
					String status = contactCursor.getString(idColumnIndex);
					this.blockedUsers.showContactOptions(contactId, contactNumber,name, blocked, status, imagePath);
				}
			}
			contactCursor.close();
		}
		// Returning false reports the long press as not consumed.
		return false;
	}

}
