/*
 * Save handler for the contact picker in ContactsFragment. It requires at least one selected
 * contact, then looks up each selected number in the contact database. From the last matching row
 * it builds one SendContactsData per contact and stores the list in fragment.sendContacts and
 * AppHelper.contactsToSend. Opened from group settings, it starts CreateGroupTask while a group is
 * being created, or InviteContactsTask for the current group, and both need network. Otherwise it
 * flags contacts for sending and reloads the main content. The database helper is opened before
 * the lookups and closed at the end.
 */
package com.valnovik.contacts;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.network.NetworkUtils;
import com.valnovik.slide.MainActivity;
import com.valnovik.dialogs.DialogUtils;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

class GroupSaveClickListener implements View.OnClickListener {
	final ContactsFragment fragment;

	@Override
	public void onClick(final View view) {
		final List<Contact> selectedContacts = ContactsFragment.contactsAdapter.getSelectedContacts();
		// A null or empty selection only shows an alert and leaves the database untouched.
		if (selectedContacts == null || selectedContacts.size() <= 0) {
			DialogUtils.showAlert(ContactsFragment.hostActivity, fragment
					.getResources().getString(R.string.message_select_contact_alert));
		} else {
			fragment.contactDbHelper.open();
			// A fresh list on each save, so entries from an earlier save are not carried over.
			fragment.sendContacts = new ArrayList<SendContactsData>(0);
			for (int i = 0; i < selectedContacts.size(); ++i) {
				// Stays null when no row matches the number, and is then left out of the list below.
				SendContactsData sendContactsData = null;
				final Cursor fetchByContact = fragment.contactDbHelper.findByContactNumber(selectedContacts.get(i).number);
				while (fetchByContact.moveToNext()) {
					final int contactId = fetchByContact.getInt(fetchByContact
							.getColumnIndex("CONTACT_ID"));
					final String number = fetchByContact.getString(fetchByContact
							.getColumnIndex("CONTACT_NUMBER"));
					final String name = fetchByContact.getString(fetchByContact
							.getColumnIndex("CONTACT_NAME"));
					final int reelUser = fetchByContact.getInt(fetchByContact
							.getColumnIndex("REEL_USER"));
					final String imagePath = fetchByContact.getString(fetchByContact
							.getColumnIndex("IMAGE_PATH"));
					// Logs REEL_USER and CONTACT_ID of each row at error level.
					Log.e(
							"Reel user",
							new StringBuilder(String.valueOf(fetchByContact
									.getInt(fetchByContact
											.getColumnIndex("REEL_USER"))))
									.toString());
					Log.e(
							"Contact id",
							new StringBuilder(String.valueOf(fetchByContact
									.getInt(fetchByContact
											.getColumnIndex("CONTACT_ID"))))
									.toString());
					// Both branches store the CONTACT_ID in the phone-number slot and the row's
					// number in the status slot. InviteContactsTask reads them back as the user id
					// and the number to invite. Only rows with a positive id also keep the image
					// path.
					if (contactId > 0) {
						sendContactsData = new SendContactsData();
						sendContactsData
								.setSenderProfileId(fragment.prefs.getString(AppHelper.profileIdKey, null));
						sendContactsData
								.setSenderPhoneNumber(fragment.prefs.getString(AppHelper.phoneNumberKey, null));
						sendContactsData.setReelUser(reelUser);
						sendContactsData.setPhoneNumber(String.valueOf(contactId));
						sendContactsData.setStatus(number);
						sendContactsData.setName(name);
						sendContactsData.setImagePath(imagePath);
					} else {
						sendContactsData = new SendContactsData();
						sendContactsData
								.setSenderProfileId(fragment.prefs.getString(AppHelper.profileIdKey, null));
						sendContactsData
								.setSenderPhoneNumber(fragment.prefs.getString(AppHelper.phoneNumberKey, null));
						sendContactsData.setPhoneNumber(String.valueOf(contactId));
						sendContactsData.setReelUser(reelUser);
						sendContactsData.setStatus(number);
						sendContactsData.setName(name);
					}
				}
				// one entry per selected contact that has a row, taken from its last matching row
				if (sendContactsData != null) {
					fragment.sendContacts.add(sendContactsData);
				}
				// Each cursor is closed inside the loop, so one cursor is open at a time.
				fetchByContact.close();
			}
			if (fragment.fromGroupSettings) {
				// If no selected number matched a row the list is empty, and nothing is sent and
				// no alert is shown.
				if (fragment.sendContacts != null && fragment.sendContacts.size() > 0) {
					if (NetworkUtils.isNetworkAvailable(ContactsFragment.hostActivity)) {
						final Bundle arguments = new Bundle();
						arguments.putString("GroupName", fragment.groupName);
						arguments.putInt("GroupId", fragment.groupId);
						// While AppHelper.isCreatingGroup is set, the group is created first, and
						// CreateGroupTask starts InviteContactsTask once creation succeeds.
						// Otherwise members are invited to the current groupId.
						if (AppHelper.isCreatingGroup) {
							// Reset before creation. The branch outside group settings sets it to
							// true.
							AppHelper.isSendingContacts = false;
							if (NetworkUtils.isNetworkAvailable(ContactsFragment.hostActivity)) {
								new CreateGroupTask(fragment).executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new Void[0]);
							} else {
								DialogUtils.showAlert(
										ContactsFragment.hostActivity, fragment
												.getResources()
												.getString(
														R.string.error_message_check_network));
							}
						} else {
							new InviteContactsTask(fragment).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
						}
					} else {
						DialogUtils
								.showAlert(ContactsFragment.hostActivity, fragment
										.getResources()
										.getString(
												R.string.error_message_check_network));
					}
				}
			} else {
				// Outside group settings nothing goes to the server here. The list is handed over
				// through AppHelper and the main screen reloads.
				AppHelper.isSendingContacts = true;
				MainActivity.reloadMainContent();
			}
			// The previous shared list is emptied, then replaced by this one, which the fragment
			// also holds.
			AppHelper.contactsToSend.clear();
			AppHelper.contactsToSend = fragment.sendContacts;
			fragment.contactDbHelper.close();
			AppHelper.isVibrateEnabled = false;
		}
	}

	GroupSaveClickListener(final ContactsFragment fragment) {
		this.fragment = fragment;
	}
}
