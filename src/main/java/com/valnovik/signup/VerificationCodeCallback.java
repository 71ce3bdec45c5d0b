/*
 * Handles the reply to the code sent by VerifyActivity.submitVerificationCode, hiding the
 * activity's progress bar in every case. A reply with its success flag records that the number is
 * verified and cancels the resend countdown. With a network present it then runs PostVerifyTask
 * for invited users or registerDevice for the rest; otherwise a dialog reports no network or a
 * wrong code. A failed request is only reported to the tracker.
 */
package com.valnovik.signup;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.valnovik.network.NetworkUtils;
import com.reelmessenger.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VerificationCodeCallback implements Callback {
		final VerifyActivity activity;

		VerificationCodeCallback(VerifyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void success(Object t, Response response) {
			handleCodeResult((VerifyResponse) t, response);

		}

		@Override
		public void failure(RetrofitError error) {
			activity.progressBar.setVisibility(View.GONE);
			activity.tracker.send(MapBuilder.createException(
					new StandardExceptionParser(activity.activity, null).getDescription(Thread.currentThread().getName(),
							error), Boolean.valueOf(false)).build());
		}

		public void handleCodeResult(VerifyResponse t, Response response) {
			try {
				activity.progressBar.setVisibility(View.GONE);
				VerifyResponse user = t;
				// A null body hides the bar and shows nothing.
				if (user != null) {
					if (user.isSuccess()) {
						SharedPreferences.Editor peditor = activity.prefs.edit();
						peditor.putBoolean(AppHelper.verifyNumberSuccessKey, true);

						peditor.commit();
						// Cancelling stops further ticks; onFinish is not called, so timerRunning
						// stays true and the resend button keeps its last text.
						if (activity.resendTimer != null) {
							activity.resendTimer.cancel();
						}
						if (NetworkUtils.isNetworkAvailable(activity.activity)) {
							if (AppHelper.isInvited) {
								// PostVerifyTask runs on the thread pool rather than on the
								// default serial executor.
								new PostVerifyTask(activity).executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
							} else {
								activity.registerDevice();
							}

						} else {
							DialogUtils
									.showDialog(activity.activity,activity.getResources()
													.getString(R.string.error_message_check_network));
						}
					} else {

						DialogUtils
								.showDialog(activity.activity, activity.getResources()
												.getString(
														R.string.error_message_verification_code_error));

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				activity.tracker.send(MapBuilder.createException(
						new StandardExceptionParser(activity.activity, null).getDescription(Thread.currentThread().getName(),
								e), Boolean.valueOf(false)).build());
			}

		}
	}
