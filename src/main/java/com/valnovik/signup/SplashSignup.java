/*
 * Shows the sign-up intro and wires Skip to SkipClickListener. When Play Services are available
 * and no push id is stored, it starts SplashSignupGcmRegisterTask, which uses getGcmPreferences
 * and getAppVersion to store the id and version code.
 */
package com.valnovik.signup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valnovik.files.AppHelper;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.network.NetworkUtils;
import com.reelmessenger.R;

/**
 * Sign-up intro shown on the first launch. Skip opens the phone number screen; meanwhile the
 * device registers for push when no id is stored yet.
 */
public class SplashSignup extends Activity {

	/**
	 * Both this field and context hold this activity; the registration task reads them.
	 */
	Activity activity;
	Context context;
	/**
	 * May still be null if Play Services were missing; the task creates the instance in that case.
	 */
	GoogleCloudMessaging gcm;
	String registrationId;
	private TextView skipButton;

	/**
	 * The file named after CreateProfile, which every reader of registration_id uses.
	 */
	final SharedPreferences getGcmPreferences(Context context) {
		return getSharedPreferences(CreateProfile.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Delegates to CreateProfile so both screens store the same version code.
	 */
	static int getAppVersion(Context context) {
		return CreateProfile.getAppVersion(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_signup);
		activity = this;
		context = this;

		skipButton = (TextView) findViewById(R.id.skipSignup);
		skipButton.setOnClickListener(new SkipClickListener(this));

		try {
			if (UpdateHelper.checkPlayServices(this)) {
				gcm = GoogleCloudMessaging.getInstance(this);
				// The "" default means no id is stored yet, which is what starts a registration.
				registrationId = getGcmPreferences(context).getString("registration_id", "");
				// Without a network no registration is tried; the next launch tries again.
				if (registrationId.isEmpty() && NetworkUtils.isNetworkAvailable(activity)) {
					new SplashSignupGcmRegisterTask(this).execute();
				}
			}
		} catch (Exception e) {
			// A failure is printed and the intro stays usable.
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppHelper.trackActivityStart(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppHelper.trackActivityStop(activity);
	}
}
