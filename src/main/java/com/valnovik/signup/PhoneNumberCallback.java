/*
 * Receives the reply to the phone-number request made in VerifyActivity.sendPhoneNumber, and both
 * outcomes first hide the progress bar handed in. A successful reply that carries its success flag
 * stores the returned request id, which submitVerificationCode later sends with the code. A failed
 * request instead saves the phone number with a success flag and reopens VerifyActivity with an
 * error toast.
 */
package com.valnovik.signup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class PhoneNumberCallback implements Callback {
		final VerifyActivity activity;

		PhoneNumberCallback(VerifyActivity activity,
				ProgressBar phoneProgress, String phoneNumber) {
			this.activity = activity;
			this.progressBar = phoneProgress;
			this.phone = phoneNumber;
		}

		final private ProgressBar progressBar;
		final private String phone;

		@Override
		public void success(Object t, Response response) {
			handlePhoneResult((VerifyResponse) t, response);
		}

		@Override
		public void failure(RetrofitError error) {
			try {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				SharedPreferences.Editor peditor = activity.prefs.edit();
				peditor.putBoolean(AppHelper.phoneNumberSuccessKey, true);
				peditor.putString(AppHelper.phoneNumberKey, phone);
				peditor.commit();
				// A new VerifyActivity is started and this one is finished, so onCreate runs
				// again, reads the number just saved and restarts the countdown.
				Intent i = new Intent(activity.activity, VerifyActivity.class);
				activity.activity.startActivity(i);
				activity.activity.finish();
				Toast.makeText(
						activity.activity,
						activity.activity.getResources().getString(R.string.error_message_problem_verfication_code),
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void handlePhoneResult(VerifyResponse t,
				Response response) {
			try {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// With a null body only the bar is hidden; an unsuccessful reply shows a toast and
			// keeps any earlier request id.
			if (t != null) {
				try {
					VerifyResponse sessionResponse = t;
					if (sessionResponse.isSuccess()) {
						String requestId = sessionResponse.getRequestId();

						SharedPreferences.Editor peditor = activity.prefs.edit();
						peditor.putString(AppHelper.requestCodeKey,requestId);
						peditor.commit();
					} else {

						Toast.makeText(
								activity.activity,
								activity.activity.getResources().getString(R.string.error_message_problem_verfication_code),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
