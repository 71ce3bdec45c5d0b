/*
 * Reports on a background thread that the user has viewed a group message, so the sender can track
 * playback. It posts a JSON body with the session token, profile id and message id, reading the
 * credentials from adapter.prefs. It returns the raw reply, or null if the request throws.
 * GroupItemClickListener starts it on a first play.
 */
package com.peltavia.groups;

import android.os.AsyncTask;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;

import org.json.JSONObject;

/**
 * AsyncTask to update the Video Watching (View) Status for the sender to
 * track the video playback.
 */
class ViewedMarkTask extends AsyncTask<Void, Void, String> {

	final GroupInboxAdapter adapter;

	int messageId = 0;

	public ViewedMarkTask(GroupInboxAdapter adapter, int messageId) {
		this.adapter = adapter;
		this.messageId = messageId;
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = null;
		try {
			ApiClient mClient = new ApiClient();
			JSONObject request = new JSONObject();

			request.put("sessionToken",
					adapter.prefs.getString(AppHelper.sessionTokenKey, null));
			// The profile id is sent under the user id key and may be null if no profile is
			// stored.
			request.put(AppHelper.userIdKey, adapter.prefs.getString(AppHelper.profileIdKey, null));
			request.put(AppHelper.messageIdKey, messageId);

			response = mClient.postJson(
					"https://api.videochat.example/PrivateGroupMessages/viewedGroupMessage.json",
					request, getClass().getSimpleName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
}
