/*
 * Registers the device for cloud messaging off the UI thread and saves the registration ID,
 * together with the current app version code, in preferences. The GoogleCloudMessaging instance
 * and the ID are kept in fields of the SplashSignup activity.
 */
package com.valnovik.signup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class SplashSignupGcmRegisterTask extends AsyncTask<String, Void, String> {

	final SplashSignup activity;

	SplashSignupGcmRegisterTask(SplashSignup activity){
		this.activity=activity;
	}
	
	/**
	 * Stores the registration ID and the app versionCode in the application's {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {

		// A failure while saving is printed and ignored, so doInBackground still returns its
		// success message.
		try {
			final SharedPreferences prefs = activity.getGcmPreferences(context);
			int appVersion = SplashSignup.getAppVersion(activity.activity);

			SharedPreferences.Editor editor=prefs.edit();
			editor.putString("registration_id", regId);
			editor.putInt("appVersion", appVersion);
			editor.commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected String doInBackground(String... params) {
		String msg = "";
		try {
			// The instance is created on the first run only; later runs reuse the one stored on
			// the activity.
			if (activity.gcm == null) {
				activity.gcm = GoogleCloudMessaging.getInstance(activity.context);
			}
			activity.registrationId = activity.gcm.register("YOUR_GCM_SENDER_ID");
			msg = "Dvice registered, registration ID=" + activity.registrationId;

			// Persist the regID - no need to register again.
			storeRegistrationId(activity.context, activity.registrationId);

		} catch (IOException ex) {
			// Only an IOException from register becomes the error message; other exceptions
			// propagate. onPostExecute ignores msg either way.
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}

	@Override
	protected void onPostExecute(String msg) {

	}
}
