/*
 * Retrofit callback for the app-version request: a successful reply whose status is true turns on
 * UpdateHelper.checkEnabled, while a transport failure goes to the analytics tracker as a
 * non-fatal exception.
 */
package com.valnovik.splash;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.signup.VerifyResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class VersionCheckCallback implements Callback{
	
	final ReelSplashActivity activity;
	VersionCheckCallback(ReelSplashActivity activity) {
		this.activity = activity;
	}

	public void handleVersionResponse(VerifyResponse versionRes, Response response) {
		try {
			// A null body or false status leaves checkEnabled unchanged; exceptions from getStatus
			// are only printed.
			if ((versionRes != null) && versionRes.getStatus()) {
				UpdateHelper.checkEnabled = true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void failure(RetrofitError error) {
		// Map the Crash Data to google analytics
		activity.tracker.send(
				MapBuilder.createException(
						new StandardExceptionParser(activity.activity, null)
								.getDescription(Thread.currentThread().getName(), error),
						Boolean.valueOf(false)).build());
	}

	@Override
	public void success(Object response, Response res) {
		handleVersionResponse((VerifyResponse) response, res);
	}
}
