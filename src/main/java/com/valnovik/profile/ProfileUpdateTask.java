/*
 * Sends the ProfileFragment's profile fields to the server off the UI thread and, on a positive
 * reply, saves them locally. onPreExecute shows the fragment's loading bar, doInBackground runs
 * uploadProfile, and onPostExecute hands the reply text to handleUpdateResponse. That method hides
 * the bar and, only when the reply's status is true, writes the profile into preferences, sets
 * static AppHelper fields and refreshes the main screen. The photo path chosen in uploadProfile is
 * the one saved afterwards.
 */
package com.valnovik.profile;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;
import com.valnovik.slide.MainActivity;
import com.reelmessenger.R;

import org.json.JSONObject;

class ProfileUpdateTask extends AsyncTask {

    final ProfileFragment activity;

    ProgressDialog progressDialog = null;

    ProfileUpdateTask(ProfileFragment activity) {
        this.activity = activity;
    }

    /**
     * Returns the reply text, or null when building or posting the request throws.
     */
    protected String uploadProfile(Void... arg) {
        String response1 = null;
        try {
            String number = activity.prefs.getString(AppHelper.phoneNumberKey, null);

            JSONObject jsonObject = new JSONObject();

            // The token is added only when one is stored; id, status and both coordinates are
            // always put, the coordinates as strings, so 52.5 becomes "52.5".
            if (this.activity.prefs.getString(AppHelper.sessionTokenKey, null) != null) {
                jsonObject.put("sessionToken", this.activity.prefs.getString(AppHelper.sessionTokenKey, null));
            }
            jsonObject.put("id", activity.profileId);
            jsonObject.put("status", activity.status);
            jsonObject.put("latitude", "" + activity.latitude);
            jsonObject.put("longitude", "" + activity.longitude);

            // A newly picked image replaces photoPath on the fragment itself, so
            // handleUpdateResponse later stores the picked path.
            if (activity.pickedImagePath != null) {
                activity.photoPath = activity.pickedImagePath;
            }
            if (activity.photoPath != null) {
                jsonObject.put("image", activity.photoPath);
            }

            ApiClient client = new ApiClient();
            response1 = client.postJson("https://api.clipchat.example/users/updateRegister.json", jsonObject, getClass().getSimpleName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response1;
    }

    protected void handleUpdateResponse(String response) {
        super.onPostExecute(response);
        activity.loadingBar.setVisibility(View.GONE);
        // A null reply, a reply that is not JSON, or one without a true status only hides the bar.
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("status") && jsonObject.getBoolean("status")) {
                    SharedPreferences.Editor editor = activity.prefs.edit();
                    editor.putBoolean(AppHelper.profileCreateSuccessKey, true);
                    editor.putString(AppHelper.profilePicPathKey, activity.photoPath);
                    editor.putString(AppHelper.profileIdKey, activity.profileId);
                    editor.putString(AppHelper.profileEmailIdKey, activity.email);
                    editor.putString(AppHelper.profileStatusKey, activity.status);
                    editor.commit();

                    // These static AppHelper fields are set only after a successful update.
                    AppHelper.lastImagePath = activity.photoPath;
                    AppHelper.selectedIndex = 1;
                    AppHelper.isWalkthroughShown = true;
                    MainActivity.refreshStatus();
                    Toast.makeText(activity.activity, activity.activity.getResources().getString(R.string.message_profile_update_success), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return uploadProfile((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleUpdateResponse((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            activity.loadingBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
