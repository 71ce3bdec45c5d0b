/*
 * Handles a tap in the invite list. It toggles the tapped entry's selection in the shared static
 * adapter, then looks up the entry's phone number in the contacts table. For each matching row
 * with a positive CONTACT_ID, it starts ViewProfile with that row's number, status, name, image
 * path and id. The activity's ContactsDao is opened and closed around the query.
 */
package com.valnovik.settings;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.valnovik.contacts.ContactEntry;
import com.valnovik.files.AppHelper;
import com.valnovik.profile.ViewProfile;

class ContactClickListener implements OnItemClickListener {
	final InviteFriends inviteFriends;

	ContactClickListener(InviteFriends inviteFriends) {
		this.inviteFriends = inviteFriends;
	}

	@Override
	public void onItemClick(AdapterView<?> view, View row, int position, long id) {
		// Selection toggles before the lookup, so a tap changes selection even if the query fails.
		InviteFriends.contactsAdapter.toggleSelection(position);
		ContactEntry userSelectItem = (ContactEntry)view.getItemAtPosition(position);
		try{
			// InviteFriends.onCreate closes the DAO after loading, so it is reopened here and
			// closed again in the finally.
			this.inviteFriends.database.open();
			String selectedContactNumber = userSelectItem.getPhone();
			Cursor contactsCursor = this.inviteFriends.database.findByContactNumber(selectedContactNumber);
			while(contactsCursor.moveToNext()){
				int contactIdColumnIndex = contactsCursor.getColumnIndex("CONTACT_ID");
				int contactId = contactsCursor.getInt(contactIdColumnIndex);
				// Rows with CONTACT_ID 0 or less open nothing. If every row is skipped, the tap
				// only toggles selection.
				if(contactId > 0){
					int contactNumberColumnIndex = contactsCursor.getColumnIndex("CONTACT_NUMBER");
					String contactNumber = contactsCursor.getString(contactNumberColumnIndex);
					int contactNameColumnIndex = contactsCursor.getColumnIndex("CONTACT_NAME");
					String name = contactsCursor.getString(contactNameColumnIndex);
					// imagePath is read from IMAGE_PATH and status from STATUS, whatever the index
					// variables are called.
					int contactStatusColumnIndex = contactsCursor.getColumnIndex("IMAGE_PATH");
					String imagePath = contactsCursor.getString(contactStatusColumnIndex);
					int imagePathColumnIndex = contactsCursor.getColumnIndex("STATUS");
					String status = contactsCursor.getString(imagePathColumnIndex);
					Intent viewProfile = new Intent(InviteFriends.activity, ViewProfile.class);
					viewProfile.putExtra(AppHelper.phoneNumberKey, contactNumber);
					viewProfile.putExtra(AppHelper.profileStatusKey, status);
					viewProfile.putExtra(AppHelper.profileNameKey, name);
					viewProfile.putExtra("PROFILE_IMAGE_PATH", imagePath);
					viewProfile.putExtra("VIEW_PROFILE_ID", contactId);
					this.inviteFriends.startActivity(viewProfile);
				}
			}
			contactsCursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			this.inviteFriends.database.close();
		}
	}
}
