/*
 * Acts on the choice made in the blocked-contact options dialog, using the contact details
 * captured when the dialog was built. Choice 0 unblocks through BlockedUsers.unblockContact when a
 * network is available; otherwise it shows the check-network message. Choice 1 opens ViewProfile
 * with the stored number, status, name and image path. The dialog is cancelled after either
 * choice, and any other index does nothing.
 */
package com.valnovik.settings;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.valnovik.network.NetworkUtils;
import com.valnovik.profile.ViewProfile;
import com.reelmessenger.R;

 class ContactOptionsListener implements DialogInterface.OnClickListener {
	final BlockedUsers blockedUsers;

	ContactOptionsListener(BlockedUsers blockedUsers, int userId, String contactNumber, String contactStatus, String contactName, String imagePath) {
		this. blockedUsers = blockedUsers;
		this. userId = userId;
		this. contactNumber = contactNumber;
		this. contactStatus = contactStatus;
		this. contactName = contactName;
		this. imagePath = imagePath;
	}
	private final  int userId;
	private final  String contactNumber;
	private final  String contactStatus;
	private final  String contactName;
	private final  String imagePath;
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			if (NetworkUtils.isNetworkAvailable(this. blockedUsers.activity)) {
				// Both preference reads default to null and are passed to the task as they are.
				// The int id is sent as text, so 42 becomes "42".
				String sessionToken = this. blockedUsers.preferences.getString(AppHelper.sessionTokenKey, null);
				String phoneNumber = this. blockedUsers.preferences.getString(AppHelper.profileIdKey, null);
				this. blockedUsers.unblockContact(sessionToken, phoneNumber, String.valueOf(this. userId));

			} else {
				DialogUtils.showMessage(this. blockedUsers.activity, this. blockedUsers.getResources().getString(R.string.error_message_check_network));
			}
			dialog.cancel();
		} else if (which == 1) {
			Intent view = new Intent(this. blockedUsers.activity, ViewProfile.class);
			view.putExtra(AppHelper.phoneNumberExtraKey, this. contactNumber);
			view.putExtra(AppHelper.profileStatusExtraKey, this. contactStatus);
			view.putExtra(AppHelper.profileNameExtraKey, this. contactName);
			view.putExtra(AppHelper.profileImagePathKey, this. imagePath);
			this. blockedUsers.startActivity(view);
			dialog.cancel();
		}
	}
}
