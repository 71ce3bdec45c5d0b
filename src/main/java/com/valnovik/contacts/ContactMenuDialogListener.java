/*
 * Handles a choice in the contact menu dialog. The mode picks the menu variant: in mode 0 the
 * first item blocks the contact and in mode 1 it unblocks it. In both modes the second item opens
 * ViewProfile with the contact's details. Block and unblock requests use the session token and
 * profile id from the fragment's preferences, and an alert is shown instead when there is no
 * network.
 */
package com.valnovik.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnovik.files.AppHelper;
import com.valnovik.network.BlockActions;
import com.valnovik.network.NetworkUtils;
import com.valnovik.profile.ViewProfile;
import com.valnovik.dialogs.DialogUtils;
import com.reelmessenger.R;

class ContactMenuDialogListener implements DialogInterface.OnClickListener {
	final ContactsFragment fragment;

	/**
	 * Menu variant: 0 offers block, 1 offers unblock; other values make onClick do nothing.
	 */
	final private int mode;
	final private int contactId;
	final private String contactNumber;
	final private String status;
	final private String contactName;
	final private String imagePath;

	ContactMenuDialogListener(
			final ContactsFragment fragment,
			final int mode,
			final int contactId,
			final String contactNumber,
			final String status,
			final String contactName,
			final String imagePath) {
		super();
		this.fragment = fragment;
		this.mode = mode;
		this.contactId = contactId;
		this.contactNumber = contactNumber;
		this.status = status;
		this.contactName = contactName;
		this.imagePath = imagePath;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// A "which" value other than 0 or 1 falls through, and the dialog stays open.
		if (mode == 0) {
			if (which == 0) {
				if (NetworkUtils.isNetworkAvailable(ContactsFragment.hostActivity)) {
					// Sends the stored session token, the own profile id and the contact id as a
					// string. A missing preference is passed as null.
					new BlockActions(ContactsFragment.hostActivity).blockUser(fragment.prefs.getString(AppHelper.sessionTokenKey, null), fragment.prefs.getString(AppHelper.profileIdKey, null), String.valueOf(contactId));
				} else {
					DialogUtils.showAlert(ContactsFragment.hostActivity, fragment.getResources().getString(R.string.error_message_check_network));
				}
				// The dialog closes whether or not the request was sent.
				dialog.cancel();
			} else if (which == 1) {
				final Intent intent = new Intent(ContactsFragment.hostActivity, ViewProfile.class);
				intent.putExtra(AppHelper.phoneNumberKey, contactNumber);
				intent.putExtra(AppHelper.profileStatusKey, status);
				intent.putExtra(AppHelper.profileNameKey, contactName);
				intent.putExtra("PROFILE_IMAGE_PATH", imagePath);
				// Only this mode adds VIEW_PROFILE_ID. The unblock-mode profile intent below
				// carries no id extra.
				intent.putExtra("VIEW_PROFILE_ID", contactId);
				fragment.startActivity(intent);
				dialog.cancel();
			}
		} else if (mode == 1) {
			if (which == 0) {
				if (NetworkUtils.isNetworkAvailable(ContactsFragment.hostActivity)) {
					new BlockActions(ContactsFragment.hostActivity).unblockUser(fragment.prefs.getString(AppHelper.sessionTokenKey, null), fragment.prefs.getString(AppHelper.profileIdKey, null), String.valueOf(contactId));
				} else {
					DialogUtils.showAlert(ContactsFragment.hostActivity, fragment.getResources().getString(R.string.error_message_check_network));
				}
				dialog.cancel();
			} else if (which == 1) {
				final Intent intent2 = new Intent(ContactsFragment.hostActivity, ViewProfile.class);
				intent2.putExtra(AppHelper.phoneNumberKey, contactNumber);
				intent2.putExtra(AppHelper.profileStatusKey, status);
				intent2.putExtra(AppHelper.profileNameKey, contactName);
				intent2.putExtra("PROFILE_IMAGE_PATH", imagePath);
				fragment.startActivity(intent2);
				dialog.cancel();
			}
		}
	}
}
