/*
 * Fetches the group's members from the server and adds any member not yet stored to the local
 * member table. It is started from the settings fragment's onCreateView and reads the session
 * token, profile id and group id from that fragment. The network call runs in the background and
 * the JSON is parsed and written on the UI thread in onPostExecute. Nothing is shown to the user,
 * whether it succeeds or fails.
 */
package com.peltavia.groups;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;

import android.database.Cursor;
import android.os.AsyncTask;

import com.valnovik.network.ApiClient;
import com.valnovik.files.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MemberLoadTask extends AsyncTask<Void, Void, String> {
    final GroupSettingsFragment fragment;

    MemberLoadTask(GroupSettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
	protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
	protected String doInBackground(Void... arg0) {
        String uri = "https://api.groupchat.example/PrivateGroupMessages/pgroupUser.json";
        String response = null;
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
            ApiClient client = new ApiClient();
            // The token is only sent when one is stored.
            if (this.fragment.preferences.getString(AppHelper.sessionTokenKey, null) != null) {
                nameValuePairs.add(new BasicNameValuePair("sessionToken", this.fragment.preferences.getString(AppHelper.sessionTokenKey, null)));
            }
            nameValuePairs.add(new BasicNameValuePair(AppHelper.userIdKey, this.fragment.preferences.getString(AppHelper.profileIdKey, null)));
            nameValuePairs.add(new BasicNameValuePair(AppHelper.groupIdParamKey, String.valueOf(this.fragment.groupId)));
            // The response body goes straight to onPostExecute; an exception gives null instead.
            return client.postForm(uri, nameValuePairs);
        } catch (Exception e) {
            e.printStackTrace();
            return response;
        }
    }

    @Override
	protected void onPostExecute(String response) {
        super.onPostExecute(response);
        try {
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                // Each array entry must hold a user object and a private-group-user object. A
                // missing one throws, and the single catch around the loop then skips every
                // remaining entry. Example: with three entries where the second lacks the user
                // object, only the first is stored.
                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject childJsonObject = jsonArray.getJSONObject(i);
                        JSONObject userResponse = childJsonObject.getJSONObject(AppHelper.userKey);
                        JSONObject privateGroupResponseObject = childJsonObject.getJSONObject(AppHelper.privateGroupUserKey);
                        // The role is optional here and is replaced by AppHelper.userObjectKey
                        // only when a new row is inserted.
                        String role = privateGroupResponseObject.has(AppHelper.roleKey) ? privateGroupResponseObject.getString(AppHelper.roleKey) : null;
                        if (userResponse.has("id")) {
                            // The table is opened and closed once per entry rather than once for
                            // the whole list.
                            GroupSettingsFragment.memberDatabase.open();
                            Cursor cursor = GroupSettingsFragment.memberDatabase.getByUserAndGroup(this.fragment.groupId, Integer.parseInt(userResponse.getString("id")));
                            // Only members with no row for this group and user are inserted;
                            // existing rows keep their stored name, picture and role.
                            if (cursor.getCount() == 0) {
                                if (role == null) {
                                    role = AppHelper.userObjectKey;
                                }
                                // The stored display name is first name, a space, then last name.
                                GroupSettingsFragment.memberDatabase.insertUser(userResponse.getString("firstName") + " " + userResponse.getString("lastName"), userResponse.getString("profilePic"), Integer.parseInt(userResponse.getString("id")), this.fragment.groupId, role);
                            }
                            cursor.close();
                            GroupSettingsFragment.memberDatabase.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
