/*
 * Sends the admin's edited group name, and a chosen group picture if there is one, to the server
 * in the background. On a successful reply it copies the change into the local group table and
 * opens the group detail screen. It works directly on fields of the owning GroupSettingsFragment:
 * groupNameEdit and progressBar on the UI thread, and preferences, imagePath and pendingImagePath
 * from the worker thread. Without a picture the request goes out as a plain form post. With a
 * picture it goes out as a multipart upload through the fragment's uploadGroupSettings.
 */
package com.peltavia.groups;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valnovik.network.ApiClient;
import com.valnovik.slide.MainActivity;
import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class GroupNameUpdateTask extends AsyncTask<Void, Void, String> {
    final GroupSettingsFragment fragment;

    GroupNameUpdateTask(GroupSettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
	protected void onPreExecute() {
        super.onPreExecute();
        try {
            // The name field is re-enabled when the response arrives, whatever it says.
            this.fragment.groupNameEdit.setEnabled(false);
            // The bar stays visible until onPostExecute hides it, and onPostExecute does that for
            // every response, null included.
            this.fragment.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected String doInBackground(Void... arg0) {
        // Stays null when any step below throws, and onPostExecute then only restores the field
        // and the progress bar.
        String response = null;
        String uri = "https://api.groupchat.example/PrivateGroupMessages/changeName.json";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(0);
            // The token is only sent when one is stored; otherwise the request goes without it.
            if (this.fragment.preferences.getString(AppHelper.sessionTokenKey, null) != null) {
                nameValuePairs.add(new BasicNameValuePair("sessionToken", this.fragment.preferences.getString(AppHelper.sessionTokenKey, null)));
            }
            // imagePath starts as the empty string, so any non-null value, even an empty one,
            // replaces pendingImagePath here. The length test below then decides the request type.
            if (this.fragment.imagePath != null) {
                this.fragment.pendingImagePath = this.fragment.imagePath;
            }
            nameValuePairs.add(new BasicNameValuePair(AppHelper.editorIdKey, this.fragment.preferences.getString(AppHelper.profileIdKey, null)));
            nameValuePairs.add(new BasicNameValuePair(AppHelper.groupNameValueKey, this.fragment.groupNameEdit.getText().toString()));
            nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(this.fragment.groupId)));
            // Example: a pendingImagePath of "" goes through postForm. A path such as
            // "/sdcard/pic.jpg" adds an "image" pair and goes through the multipart upload
            // instead.
            if (this.fragment.pendingImagePath == null || this.fragment.pendingImagePath.length() <= 0) {
                response = new ApiClient().postForm(uri, nameValuePairs);
            } else {
                // uploadGroupSettings sends a pair named "image" as a file part read from this
                // path, so the name must stay "image".
                nameValuePairs.add(new BasicNameValuePair("image", this.fragment.pendingImagePath));
                response = this.fragment.uploadGroupSettings(uri, nameValuePairs);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return response;
    }

    @Override
	@SuppressWarnings("deprecation")
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // The UI is restored before parsing, so a reply that cannot be parsed still leaves the
        // name field editable.
        this.fragment.progressBar.setVisibility(View.GONE);
        this.fragment.groupNameEdit.setEnabled(true);
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // When "status" is missing or false, nothing is stored, no message is shown and
                // the screen stays where it is.
                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    Toast.makeText(GroupSettingsFragment.activity, this.fragment.getString(R.string.Updated), Toast.LENGTH_SHORT).show();
                    GroupSettingsFragment.groupDatabase.open();
                    // Only one branch runs, chosen in order. Example: old name "Team", new name
                    // "team", no picture. The first test fails because the picture path is empty,
                    // and the second finds the names equal ignoring case. The third also fails, so
                    // nothing is stored locally.
                    if (!this.fragment.groupName.equals(this.fragment.groupNameEdit.getText().toString()) && !this.fragment.pendingImagePath.isEmpty()) {
                        GroupSettingsFragment.groupDatabase.updateGroupNameAndImage(this.fragment.groupNameEdit.getText().toString(), this.fragment.pendingImagePath, this.fragment.groupId);
                    } else if (!this.fragment.groupName.equalsIgnoreCase(this.fragment.groupNameEdit.getText().toString())) {
                        GroupSettingsFragment.groupDatabase.updateGroupName(this.fragment.groupNameEdit.getText().toString(), this.fragment.groupId);
                    } else if (!this.fragment.pendingImagePath.isEmpty()) {
                        // The last argument, 0, is passed through unchanged to the group table
                        // update along with the picture path.
                        GroupSettingsFragment.groupDatabase.updateGroupImageAndCount(this.fragment.pendingImagePath, this.fragment.groupId, 0);
                    }
                    Bundle data = new Bundle();
                    // The detail screen receives the text now in the field, not the name the
                    // fragment was opened with.
                    data.putString(AppHelper.groupNameKey, this.fragment.groupNameEdit.getText().toString());
                    data.putInt(AppHelper.groupIdKey, this.fragment.groupId);
                    MainActivity.showGroupDetailFragment(data);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // This runs for every non-null response, including one that failed before the
                // table was opened.
                GroupSettingsFragment.groupDatabase.close();
            }
        }
    }
}
