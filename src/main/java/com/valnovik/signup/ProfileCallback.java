package com.valnovik.signup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.valnovik.cam.IntroVideoActivity;
import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.valnovik.logging.UpdateHelper;
import com.reelmessenger.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reply of updateRegister for a new profile. On success the profile is stored, sign-up is marked
 * done and the intro opens on the way to the home screen.
 */
class ProfileCallback implements Callback<VerifyResponse> {
	final CreateProfile profile;

	ProfileCallback(CreateProfile profile) {
		this.profile = profile;
	}

	@Override
	public void success(VerifyResponse response, Response response2) {
		profile.progressBar.setVisibility(View.GONE);
		if (response != null && response.getStatus()) {
			SharedPreferences.Editor editor = profile.preferences.edit();
			editor.putString(AppHelper.profileNameKey, profile.firstName + " " + profile.lastName);
			if (profile.photoPath != null) {
				editor.putString(AppHelper.profilePicPathKey, profile.photoPath);
			}
			editor.putBoolean(AppHelper.profileCreateSuccessKey, true);
			editor.putInt(AppHelper.appVersionKey, UpdateHelper.getVersionCode(profile));
			editor.commit();
			// Signed up now: group sync and the private group list may run, as after a launch.
			UpdateHelper.signupDone = true;

			Intent intent = new Intent(profile, IntroVideoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			profile.startActivity(intent);
			profile.finish();
		} else {
			DialogUtils.showMessage(profile, profile.getResources().getString(R.string.error_message_profile_failed));
		}
	}

	@Override
	public void failure(RetrofitError error) {
		profile.progressBar.setVisibility(View.GONE);
		DialogUtils.showMessage(profile, profile.getResources().getString(R.string.error_message_check_network));
	}
}
