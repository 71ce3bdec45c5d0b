/*
 * Scans AppHelper.groupChoices, logging every item and adding the id of each selected one to
 * owner.selectedIds. When the network is up and at least one id was gathered, it builds a single
 * SendContactsData. The item uses the stored profile id and phone number plus owner.selectedId and
 * selectedName, and is passed to PreviewActivity.sendContactsList.
 */
package com.valnovik.cam;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.analytics.tracking.android.Log;
import com.valnovik.contacts.SendContactsData;
import com.valnovik.files.AppHelper;
import com.valnovik.network.NetworkUtils;
import com.reelmessenger.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Sends the video to the item checked in groupChoices, then finishes the activity and clears
 * the shared send state.
 */
class SendToGroupListener implements OnClickListener {

	final PreviewActivity owner;
	private final Activity activity;

	SendToGroupListener(final PreviewActivity parent, final Activity activity) {
		owner = parent;
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		owner.selectedIds = new JSONArray();
		for (int i = 0; i < AppHelper.groupChoices.size(); i++) {
			owner.selectedGroup = AppHelper.groupChoices.get(i);
			final String name = owner.selectedGroup.getName();
			final int id = owner.selectedGroup.getId();
			Log.v(name + id);
			// selectedId and selectedName are overwritten on each selected item. For example, with
			// groups 3 and 7 selected, selectedIds is [3,7] while selectedId is 7 and selectedName
			// is group 7's name.
			if (owner.selectedGroup.isSelected()) {
				owner.selectedName = owner.selectedGroup.getName();
				owner.selectedId = owner.selectedGroup.getId();
				Log.i(owner.selectedName + owner.selectedId);
				owner.selectedIds.put(owner.selectedId);
			}
		}
		// The selection is gathered before the network check, so selectedIds is rebuilt on every
		// tap, even when offline.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			if ((owner.selectedIds != null) && (owner.selectedIds.length() > 0)) {
				owner.listDialog.dismiss();
				final ArrayList<SendContactsData> selectedItems = new ArrayList<SendContactsData>(0);
				final SendContactsData item = new SendContactsData();
				item.setProfileId(PreviewActivity.prefs.getString(AppHelper.profileIdKey, null));
				item.setPhoneNumber(PreviewActivity.prefs.getString(AppHelper.phoneNumberKey, null));
				// The same group id fills both the recipient and the group field of the item.
				item.setRecipientId(String.valueOf(owner.selectedId));
				item.setGroupId(String.valueOf(owner.selectedId));
				item.setGroupName(owner.selectedName);
				selectedItems.add(item);
				PreviewActivity.sendContactsList(owner, selectedItems);
				owner.finish();
				final Toast toast = Toast.makeText(owner.getApplicationContext(),
						owner.getResources().getString(R.string.message_sent_success), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 6, 8);
				toast.show();
				// groupChoices and contactsToSend are cleared after the send call and finish,
				// leaving no stale choices for the next send.
				AppHelper.groupChoices.clear();
				AppHelper.isSendingContacts = false;
				AppHelper.contactsToSend.clear();
			} else {
				Toast.makeText(activity, owner.getString(R.string.error_select_one),
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, activity.getResources().getString(R.string.error_message_check_network),
					Toast.LENGTH_LONG).show();
		}
	}

}
