/*
 * Leaves a group through an AsyncTask in three steps. onPreExecute shows the fragment's progress
 * bar, doInBackground posts the session token, profile id and group id as a form, and
 * onPostExecute parses the reply. Only a JSON reply with status true deletes the group, its
 * members and its settings from GroupSettingsFragment's three static databases. That reply also
 * shows a toast, pops the fragment and reloads the main content. Any other reply, or null after a
 * network failure, hides the progress bar and changes no data.
 */
package com.peltavia.groups;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;
import com.valnovik.slide.MainActivity;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * AsyncTask that leaves the group on the server and removes the group data
 * from the local databases.
 */
class LeaveGroupTask extends AsyncTask<Void, Void, String> {

	final GroupSettingsFragment fragment;

	LeaveGroupTask(GroupSettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			fragment.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(Void... args) {
		String response = null;
		try {
			List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>(0);
			ApiClient mClient = new ApiClient();

			// The token is added only when one is stored; the profile id is added even when it is
			// null.
			if (fragment.preferences.getString(AppHelper.sessionTokenKey, null) != null) {
				params.add(new org.apache.http.message.BasicNameValuePair("sessionToken",
						fragment.preferences.getString(AppHelper.sessionTokenKey, null)));
			}

			params.add(new org.apache.http.message.BasicNameValuePair(AppHelper.groupUserIdKey, fragment.preferences
					.getString(AppHelper.profileIdKey, null)));
			params.add(new org.apache.http.message.BasicNameValuePair(AppHelper.groupIdParamKey, String
					.valueOf(fragment.groupId)));

			response = mClient
					.postForm(
							"https://api.videochat.example/PrivateGroupMessages/leaveGroup.json",
							params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the request throws, which onPostExecute treats as doing nothing.
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		fragment.progressBar.setVisibility(View.GONE);
		if (result != null) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj.has("status")) {
					if (jsonObj.getBoolean("status") == true) {
						// All three databases are opened before any delete, and the finally block
						// closes them even when a step throws.
						GroupSettingsFragment.groupDatabase.open();
						GroupSettingsFragment.memberDatabase.open();
						GroupSettingsFragment.settingsDatabase.open();
						GroupSettingsFragment.groupDatabase.deleteByGroupId(fragment.groupId);
						GroupSettingsFragment.memberDatabase.deleteGroupMembers(fragment.groupId);
						GroupSettingsFragment.settingsDatabase.deleteByUserAndGroup(
								Integer.parseInt(fragment.userId), fragment.groupId);
						Toast.makeText(
								GroupSettingsFragment.activity,
								GroupSettingsFragment.activity.getResources().getString(
										R.string.message_group_remove),
								Toast.LENGTH_SHORT).show();
						// The fragment is popped first, then the main content is rebuilt without
						// the group.
						fragment.getActivity().getFragmentManager()
						.popBackStackImmediate();
						MainActivity.reloadMainContent();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				GroupSettingsFragment.groupDatabase.close();
				GroupSettingsFragment.memberDatabase.close();
				GroupSettingsFragment.settingsDatabase.close();
			}
		}
	}
}
