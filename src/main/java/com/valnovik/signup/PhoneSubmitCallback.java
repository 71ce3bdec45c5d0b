/*
 * Handles the reply to the number posted by MyPhoneActivity on that activity's views and
 * preferences. Both paths hide the submit progress bar. Only a non-null reply with isSuccess true
 * stores values and moves on; a null reply, a false flag or a network failure all show the same
 * error dialog and keep the phone screen open so the user can retry.
 */
package com.valnovik.signup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Reply to the number sent from MyPhoneActivity. On success the number, the sent flag and the
 * request id are stored for VerifyActivity, which opens next.
 */
class PhoneSubmitCallback implements Callback<VerifyResponse> {
	final MyPhoneActivity activity;
	private final String phone;

	PhoneSubmitCallback(MyPhoneActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phone = phoneNumber;
	}

	@Override
	public void success(VerifyResponse t, Response response) {
		activity.submitProgressBar.setVisibility(View.GONE);
		// A null body is treated like a refusal.
		if (t != null && t.isSuccess()) {
			SharedPreferences.Editor peditor = activity.preferences.edit();
			peditor.putString(AppHelper.phoneNumberKey, phone);
			peditor.putBoolean(AppHelper.phoneNumberSuccessKey, true);
			peditor.putString(AppHelper.requestCodeKey, t.getRequestId());
			// commit writes synchronously, so VerifyActivity can read the values as soon as it
			// starts.
			peditor.commit();
			activity.startActivity(new Intent(activity, VerifyActivity.class));
			// Finishing keeps Back from returning to the phone screen.
			activity.finish();
		} else {
			DialogUtils.showDialog(activity, activity.getResources()
					.getString(R.string.error_message_problem_verfication_code));
		}
	}

	@Override
	public void failure(RetrofitError error) {
		activity.submitProgressBar.setVisibility(View.GONE);
		DialogUtils.showDialog(activity, activity.getResources()
				.getString(R.string.error_message_problem_verfication_code));
	}
}
