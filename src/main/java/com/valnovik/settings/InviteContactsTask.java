package com.valnovik.settings;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.valnovik.contacts.SendContactsData;
import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;
import com.reelmessenger.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts the numbers of the contacts chosen on InviteFriends to the invite endpoint, which sends
 * each of them an invitation from this user. A true status closes the screen.
 */
class InviteContactsTask extends AsyncTask<Void, Void, String> {
	final InviteFriends inviteFriends;

	InviteContactsTask(InviteFriends inviteFriends) {
		this.inviteFriends = inviteFriends;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		inviteFriends.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(Void... params) {
		String response = null;
		try {
			JSONObject request = new JSONObject();
			request.put("sessionToken", inviteFriends.preferences.getString(AppHelper.sessionTokenKey, null));
			request.put("id", inviteFriends.preferences.getString(AppHelper.profileIdKey, null));
			// SendInvitesListener keeps each contact's number in status; a contact without a row
			// is null and is left out.
			JSONArray numbers = new JSONArray();
			for (SendContactsData contact : inviteFriends.selectedContacts) {
				if (contact != null) {
					numbers.put(contact.getStatus());
				}
			}
			request.put("userNumber", numbers);
			response = new ApiClient().postJson("https://api.chatapp.example/users/invite.json", request,
					getClass().getSimpleName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String response) {
		super.onPostExecute(response);
		inviteFriends.progressBar.setVisibility(View.GONE);
		boolean sent = false;
		try {
			sent = response != null && new JSONObject(response).getBoolean("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (sent) {
			Toast.makeText(inviteFriends, inviteFriends.getResources().getString(R.string.message_invite_friends_success),
					Toast.LENGTH_SHORT).show();
			inviteFriends.finish();
		} else {
			Toast.makeText(inviteFriends, inviteFriends.getResources().getString(R.string.message_invite_friends_error),
					Toast.LENGTH_SHORT).show();
		}
	}
}
