/*
 * Background task that invites fragment.sendContacts to fragment.groupId through createGroup.json
 * and records accepted app users locally. The request carries two parallel arrays with one slot
 * per contact: an app user puts its id in userIds and an empty string in userNumber, and any other
 * contact does the reverse. The response's status array is matched by index against the same list,
 * so its order must follow sendContacts. Each true entry for an app user inserts a row into
 * groupUserDb. After a response it shows a success toast and, unless a group is being created,
 * opens the group screen.
 */
package com.valnovik.contacts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;
import com.valnovik.slide.MainActivity;
import com.reelmessenger.R;

import org.json.JSONArray;
import org.json.JSONObject;

class InviteContactsTask extends AsyncTask {
	final ContactsFragment fragment;

	protected String sendInvite(final Void... params) {
		String s = null;
		try {
			Log.e(
					"Group ID invite",
					new StringBuilder(String.valueOf(fragment.groupId)).toString());
			final ApiClient apiClient = new ApiClient();
			final JSONObject jsonObject = new JSONObject();
			jsonObject.put("sessionToken",
					fragment.prefs.getString(AppHelper.sessionTokenKey, null));
			jsonObject.put(AppHelper.groupIdParamKey, fragment.groupId);
			jsonObject.put(AppHelper.adminUserIdKey,
					fragment.prefs.getString(AppHelper.profileIdKey, null));
			final JSONArray userNumbers = new JSONArray();
			final JSONArray userIds = new JSONArray();
			for (int i = 0; i < fragment.sendContacts.size(); ++i) {
				final SendContactsData sendContactsData = fragment.sendContacts.get(i);
				// Example: an app user with id 42 and a non-user with number N give userIds ["42",
				// ""] and userNumber ["", N].
				if (sendContactsData.getReelUser() == 1) {
					userNumbers.put("");
					userIds.put(sendContactsData.getPhoneNumber());
				} else {
					userNumbers.put(sendContactsData.getStatus());
					userIds.put("");
				}
			}
			jsonObject.put(AppHelper.groupUserIdKey, userIds);
			jsonObject.put("userNumber", userNumbers);
			s = apiClient
					.postJson(
							"https://api.groupchat.example/PrivateGroupMessages/createGroup.json",
							jsonObject, this.getClass().getSimpleName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return s;
	}

	protected void handleInviteResponse(final String s) {
		super.onPostExecute(s);
		try {
			if (s != null) {
				Log.e("Invite contacts response", s);
				// The status field must be a JSON array. Any other shape throws, only the stack
				// trace is printed, and no toast is shown.
				final JSONArray jsonArray = new JSONObject(s).getJSONArray("status");
				for (int i = 0; i < jsonArray.length(); ++i) {
					if (jsonArray.getJSONObject(i).getString("status")
							.equalsIgnoreCase("true")) {
						final SendContactsData sendContactsData = fragment.sendContacts
								.get(i);
						if (sendContactsData.getReelUser() == 1) {
							fragment.groupUserDb.open();
							// getPhoneNumber holds the CONTACT_ID set by GroupSaveClickListener,
							// which is why it is parsed as an int.
							final long rowId = fragment.groupUserDb.insertUser(
									sendContactsData.getName(),
									sendContactsData.getImagePath(),
									Integer.parseInt(sendContactsData.getPhoneNumber()),
									fragment.groupId, AppHelper.usersKey);
							Log.e(AppHelper.countKey,
									new StringBuilder(String.valueOf(rowId))
											.toString());
							// The user database is opened and closed around each single insert.
							fragment.groupUserDb.close();
						}
					}
				}
				Toast.makeText(
						ContactsFragment.hostActivity,
						fragment.getResources().getString(
								R.string.message_invite_friends_success),
						Toast.LENGTH_SHORT).show();
				// Opens the group screen only when AppHelper.isCreatingGroup is false.
				if (!AppHelper.isCreatingGroup) {
					final Bundle arguments = new Bundle();
					arguments.putString(AppHelper.groupNameKey, fragment.groupName);
					arguments.putInt(AppHelper.groupIdKey, fragment.groupId);
					MainActivity.showGroupFragment(arguments);
				}
			} else {
				// A failed request reaches here with s null and shows the error toast.
				Toast.makeText(
						ContactsFragment.hostActivity,
						fragment.getResources().getString(
								R.string.message_invite_friends_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected Object doInBackground(final Object... params) {
		// Callers pass new Void[0], so the cast holds.
		return this.sendInvite((Void[]) params);
	}

	protected void onPostExecute(final Object o) {
		this.handleInviteResponse((String) o);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	InviteContactsTask(final ContactsFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
