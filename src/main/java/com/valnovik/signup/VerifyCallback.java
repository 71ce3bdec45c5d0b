/*
 * Handles the server's reply to a phone verification request for VerifyActivity. On success it
 * saves the session token and profile id, starts loading contacts, and branches on the exist
 * value. A value of 0 opens profile creation and 1 fetches the user's data. Any other reply,
 * including one with a false status, only hides the progress bar. Network failures hide it too and
 * are reported to analytics.
 */
package com.valnovik.signup;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import com.valnovik.contacts.ContactLoader;
import com.valnovik.files.AppHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VerifyCallback implements Callback<VerifyResponse> {

	final VerifyActivity activity;

	VerifyCallback(VerifyActivity activity) {
		this.activity=activity;
	}

	public void handleResponse(VerifyResponse response, Response response2) {

		String sessionToken=null;
		// A null body or a false status skips everything below except hiding the progress bar.
		if (response != null && response.getStatus()) {

			String ID = response.getUserId();

			if (ID != null) {
				sessionToken=response.getSessionToken();
				if (sessionToken != null) {
					activity.prefsEditor.putString(AppHelper.sessionTokenKey, sessionToken);
				}
				activity.prefsEditor.putString(AppHelper.profileIdKey, ID);
				activity.prefsEditor.commit();

				new ContactLoader().loadContacts(activity.activity);

			}

			// exist is -1 when the reply omits it, so neither branch below runs.
			int what = response.getExist();
			if (response.getFirstName()!=null && !response.getFirstName().isEmpty()) {
				activity.isSignedUp=true;
			}


			if (what == 0) {
				activity.pendingAction =what;
				activity.prefsEditor.putBoolean(AppHelper.verifyNumberSuccessKey, true);
				activity.prefsEditor.commit();

				// The task runs on the thread pool, so it proceeds alongside the screen change
				// below rather than before it.
				PromoCodeTask accountCreationTask = new PromoCodeTask(activity);
				accountCreationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				if(activity.pendingAction==0) {
					Intent intent = new Intent(activity, CreateProfile.class);
					activity.startActivity(intent);
					activity.finish();
				}



			}else if (what == 1) {

				activity.pendingAction =what;
				// sessionToken is set only when the reply carried an id, so without an id
				// fetchUserData is skipped.
				if (sessionToken!=null) {
					activity.fetchUserData(sessionToken);
				}
			}

		}

		activity.progressBar.setVisibility(View.GONE);


	}

	@Override
	public void failure(RetrofitError retrofitError) {

		activity.progressBar.setVisibility(View.GONE);

		// Sent as a non-fatal exception, with a description built from the current thread's name
		// and the Retrofit error.
		activity.tracker.send(MapBuilder
				.createException(new StandardExceptionParser(activity.activity, null) // Context and optional collection of package names 
						// to be used in reporting the exception.
						.getDescription(Thread.currentThread().getName(), retrofitError),
						Boolean.valueOf(false))
						.build());
	}
	
	@Override
	public void success(VerifyResponse arg0, Response arg1) {
		handleResponse(arg0,arg1);

	}

}
