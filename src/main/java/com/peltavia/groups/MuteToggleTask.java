/*
 * Sends the current user's notification setting for one group as JSON, then updates the label,
 * shows a toast and stores the new status locally. The direction is copied from the fragment when
 * the task is created, so a later tap cannot change what this request sends. Muting sends "0" and
 * stores "false", and unmuting sends "1" and stores "true". That matches refreshMuteState, which
 * shows the mute label for "true".
 */
package com.peltavia.groups;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.valnovik.network.ApiClient;
import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import org.json.JSONObject;

class MuteToggleTask extends AsyncTask<Void, Void, String> {
    final GroupSettingsFragment fragment;
    /**
     * The direction asked for by this tap, kept so that a later tap cannot change it.
     */
    private final boolean muteRequested;

    MuteToggleTask(GroupSettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
        // Copied here, on the UI thread, before the task runs.
        this.muteRequested = settingsFragment.muteRequested;
    }

    @Override
	protected void onPreExecute() {
        super.onPreExecute();
        try {
            // onPostExecute hides this again for every response.
            this.fragment.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected String doInBackground(Void... arg0) {
        String response = null;
        String uri = "https://api.groupchat.example/PrivateGroupMessages/notifySetting.json";
        try {
            ApiClient client = new ApiClient();
            JSONObject request = new JSONObject();
            if (this.fragment.preferences.getString(AppHelper.sessionTokenKey, null) != null) {
                request.put("sessionToken", this.fragment.preferences.getString(AppHelper.sessionTokenKey, null));
            }
            request.put(AppHelper.groupIdParamKey, String.valueOf(this.fragment.groupId));
            request.put(AppHelper.userIdKey, this.fragment.preferences.getString(AppHelper.profileIdKey, null));
            // Example: muteRequested true sends "0", and false sends "1".
            if (this.muteRequested) {
                request.put(AppHelper.notificationStatusKey, "0");
            } else {
                request.put(AppHelper.notificationStatusKey, "1");
            }
            // The class's simple name is passed as the third argument to postJson; a failure
            // returns null.
            return client.postJson(uri, request, getClass().getSimpleName());
        } catch (Exception exception) {
            exception.printStackTrace();
            return response;
        }
    }

    @Override
	protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // The bar is hidden before parsing, so it also disappears for a null or malformed reply.
        this.fragment.progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // On a false or missing status the label and the stored status are left as they
                // were.
                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    GroupSettingsFragment.settingsDatabase.open();
                    // The same direction as the request sent.
                    if (this.muteRequested) {
                        this.fragment.muteNotificationView.setText(GroupSettingsFragment.activity.getResources().getString(R.string.label_group_unmute_notification));
                        Toast.makeText(GroupSettingsFragment.activity, GroupSettingsFragment.activity.getResources().getString(R.string.message_group_mute_success), Toast.LENGTH_SHORT).show();
                        // Storing "false" makes refreshMuteState show the unmute label the next
                        // time the screen opens.
                        GroupSettingsFragment.settingsDatabase.updateStatus(Integer.parseInt(this.fragment.userId), this.fragment.groupId, "false");
                    } else {
                        this.fragment.muteNotificationView.setText(GroupSettingsFragment.activity.getResources().getString(R.string.label_group_mute_notification));
                        Toast.makeText(GroupSettingsFragment.activity, GroupSettingsFragment.activity.getResources().getString(R.string.message_group_unmute_success), Toast.LENGTH_SHORT).show();
                        GroupSettingsFragment.settingsDatabase.updateStatus(Integer.parseInt(this.fragment.userId), this.fragment.groupId, "true");
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                GroupSettingsFragment.groupDatabase.close();
                // Runs for every non-null response, so the settings table is closed even when
                // parsing fails.
                GroupSettingsFragment.settingsDatabase.close();
            }
        }
    }
}
