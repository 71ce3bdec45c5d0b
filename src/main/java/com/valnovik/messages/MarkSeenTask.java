/*
 * Reports a message as seen to the server on a background thread. It posts the stored session
 * token and the status id as JSON, and returns the response text, or null when building or sending
 * the request throws.
 */
package com.valnovik.messages;

import android.os.AsyncTask;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;

import org.json.JSONObject;

class MarkSeenTask extends AsyncTask<Void, Void, String> {
	final VideoMessageAdapter adapter;
	int messageStatusId = 0;

	public MarkSeenTask(VideoMessageAdapter videoMessageAdapter, int messageId) {
		adapter = videoMessageAdapter;
		// The message id passed in is sent as messageStatusId.
		messageStatusId = messageId;
	}

	@Override
	protected String doInBackground(final Void... params) {

		String response = null;

		try {

			ApiClient apiClient = new ApiClient();

			JSONObject data = new JSONObject();
			// With no stored token the value is null, and org.json's put with a null value leaves
			// the key out of the body.
			data.put("sessionToken", adapter.preferences.getString(AppHelper.sessionTokenKey, null));
			data.put("messageStatusId", messageStatusId);
			response = apiClient.postJson("https://api.clipchat.example/messages/seenStatus.json", data, getClass().getSimpleName());

		} catch (Exception e) {

			e.printStackTrace();
		}

		return response;
	}
}
