/*
 * Turns the contacts selected in the invite list into SendContactsData records and starts
 * InviteContactsTask. For each selected entry, it looks up the contact row by phone number and
 * fills a record with the sender's profile id and phone number from preferences. The records are
 * stored in the activity's selectedContacts before the network check decides whether the task
 * runs.
 */
package com.valnovik.settings;

import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnovik.contacts.ContactEntry;
import com.valnovik.contacts.SendContactsData;
import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.valnovik.network.NetworkUtils;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

class SendInvitesListener implements OnClickListener {
	final InviteFriends inviteFriends;

	SendInvitesListener(InviteFriends inviteFriends) {
		this.inviteFriends = inviteFriends;
	}

	@Override
	public void onClick(View v) {
		List<ContactEntry> selectedContactsList = InviteFriends.contactsAdapter.getSelectedEntries();
		// With no selection, nothing is queried and no task starts.
		if(selectedContactsList != null && selectedContactsList.size() > 0){
			try{
				this.inviteFriends.database.open();
				// A fresh list is created on each press, so records from an earlier press are
				// dropped.
				this.inviteFriends.selectedContacts = new ArrayList<SendContactsData>(0);
				for(int i=0; i<selectedContactsList.size(); i++){
					SendContactsData sendContact = null;
					ContactEntry selectedContact = selectedContactsList.get(i);
					Cursor gsonContactsCursor = this.inviteFriends.database.findByContactNumber(selectedContact.getPhone());
					// If several rows match one number, each pass overwrites sendContact and only
					// the last row counts. If none match, sendContact stays null and null is added
					// to the list.
					while(gsonContactsCursor.moveToNext()){
						int idColumnIndex = gsonContactsCursor.getColumnIndex("CONTACT_ID");
						int contactId = gsonContactsCursor.getInt(idColumnIndex);
						idColumnIndex = gsonContactsCursor.getColumnIndex("CONTACT_NUMBER");
						String contactNumber = gsonContactsCursor.getString(idColumnIndex);
						idColumnIndex = gsonContactsCursor.getColumnIndex("CONTACT_NAME");
						String contactName = gsonContactsCursor.getString(idColumnIndex);
						// Both branches set the same fields: the sender's stored profile id and phone
						// number, phone number is the contact id as text, status is the contact
						// number, and name is the contact name.
						if(contactId > 0){
							sendContact = new SendContactsData();
							sendContact.setSenderProfileId(this.inviteFriends.preferences.getString(AppHelper.profileIdKey, null));
							sendContact.setSenderPhoneNumber(this.inviteFriends.preferences.getString(AppHelper.phoneNumberKey, null));
							sendContact.setPhoneNumber(String.valueOf(contactId));
							sendContact.setStatus(contactNumber);
							sendContact.setName(contactName);
						}else{
							sendContact = new SendContactsData();
							sendContact.setSenderProfileId(this.inviteFriends.preferences.getString(AppHelper.profileIdKey, null));
							sendContact.setSenderPhoneNumber(this.inviteFriends.preferences.getString(AppHelper.phoneNumberKey, null));
							sendContact.setPhoneNumber(String.valueOf(contactId));
							sendContact.setStatus(contactNumber);
							sendContact.setName(contactName);
						}
					}
					this.inviteFriends.selectedContacts.add(sendContact);
					gsonContactsCursor.close();
				}
			}catch(Exception e){
				// An exception mid-loop keeps the records already added, and the checks below run
				// on that partial list.
				e.printStackTrace();
			}finally{
				this.inviteFriends.database.close();
			}
			// The network is checked only after the records are built. Offline, the user sees the
			// check-network message and the next press rebuilds the list.
			if(this.inviteFriends.selectedContacts != null && this.inviteFriends.selectedContacts.size() > 0){
				if(NetworkUtils.isNetworkAvailable(InviteFriends.activity)){
					new InviteContactsTask(this.inviteFriends).execute(new Void[0]);
				}else{
					DialogUtils.showMessage(InviteFriends.activity, this.inviteFriends.getResources().getString(R.string.error_message_check_network));
				}
			}
		}
	}
}
