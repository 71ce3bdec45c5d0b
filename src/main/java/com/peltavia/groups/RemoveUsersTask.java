/*
 * Sends the selected members of the remove screen to the server and updates the app from the
 * answer. onPreExecute locks the list and the continue button and shows the progress bar.
 * doInBackground builds and posts the JSON request, and onPostExecute hands the response to
 * handleResult. On success handleResult deletes the removed members from the local database and
 * returns to the group screen; otherwise it shows an error. Both branches unlock the views and
 * clear AppHelper.isRemovingMembers.
 */
package com.peltavia.groups;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valnovik.network.ApiClient;
import com.valnovik.slide.MainActivity;
import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import org.json.JSONArray;
import org.json.JSONObject;

class RemoveUsersTask extends
		AsyncTask {
	final RemoveContactsFragment owner;

	RemoveUsersTask(RemoveContactsFragment fragment) {
		owner = fragment;
	}

	/**
	 * Runs on the background thread. Any exception is printed and yields null, which handleResult
	 * treats as a failure.
	 */
	protected String sendRemoveRequest(Void params[]) {

		String response = null;
		try {
			ApiClient apiClient = new ApiClient();
			JSONObject requestObject = new JSONObject();

			// The session token and the profile id come from default preferences; a missing key
			// gives null.
			requestObject.put("sessionToken", owner.preferences.getString(
					AppHelper.sessionTokenKey, null));
			requestObject.put(AppHelper.adminUserIdKey,
					owner.preferences.getString(AppHelper.profileIdKey,
							null));
			requestObject.put(AppHelper.groupIdParamKey,
					owner.groupId);
			JSONArray jsonArray = new JSONArray();
			// Each selected member contributes its subtitle, which on this screen is the
			// GROUP_USER_ID as text, such as "42".
			for (GroupDetails user : owner.members) {
				if (user.isSelected() == true)
					jsonArray.put(user.getSubtitle());
			}
			requestObject.put(AppHelper.groupUserKey, jsonArray);

			response = apiClient.postJson(
					"https://api.chat-service.example/PrivateGroupMessages/removeUser.json", requestObject,
					this.getClass().getSimpleName());

		} catch (Exception e) {
			e.printStackTrace();

		}

		return response;
	}

	protected void handleResult(String response) {
		super.onPostExecute(response);
		try {
			owner.progressBar.setVisibility(View.GONE);

			// Success means the response text contains "true" anywhere. A null response, as after
			// a failed request, goes to the else branch.
			if (response != null && response.contains("true")) {

				owner.database.open();
				// Deletes the same selected members that were sent, parsing each subtitle back to
				// its int id.
				for (GroupDetails user : owner.members) {
					if (user.isSelected() == true)
						owner.database.deleteByUserId(Integer
								.parseInt(user.getSubtitle()));
				}
				// Cleared before the views are enabled again, so the checkbox listener accepts
				// changes once the list is usable.
				AppHelper.isRemovingMembers = false;

				RemoveContactsFragment.contactList.setEnabled(true);
				owner.continueText.setEnabled(true);
				RemoveContactsFragment.contactList.setFocusable(true);

				owner.database.close();

				Toast.makeText(
						RemoveContactsFragment.hostActivity,
						owner.getResources().getString(
								R.string.message_remove_friends_success),
						Toast.LENGTH_SHORT).show();
				
				Bundle b = new Bundle();
				b.putString(
						AppHelper.groupNameKey,
						owner.groupName);
				b.putInt(AppHelper.groupIdKey,
						owner.groupId);
				b.putInt(AppHelper.positionKey,
						owner.position);

				MainActivity.showGroupFragment(b);
			} else {
				// A refused or failed request frees the list and the continue button again.
				AppHelper.isRemovingMembers = false;
				RemoveContactsFragment.contactList.setEnabled(true);
				owner.continueText.setEnabled(true);
				RemoveContactsFragment.contactList.setFocusable(true);
				Toast.makeText(
						RemoveContactsFragment.hostActivity,
						owner.getResources().getString(
								R.string.message_remove_freind_error), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	protected Object doInBackground(Object params[]) {
		return sendRemoveRequest((Void[]) params);
	}

	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

	/**
	 * Runs on the UI thread before the request. isRemovingMembers is set before the views are disabled,
	 * which freezes selection while the request runs.
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			AppHelper.isRemovingMembers = true;

			RemoveContactsFragment.contactList.setEnabled(false);
			RemoveContactsFragment.contactList.setFocusable(false);
			owner.continueText.setEnabled(false);

			owner.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
