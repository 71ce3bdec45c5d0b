/*
 * Builds and sends the registerUser call in the background from stored preferences, the device's
 * ANDROID_ID and the registration id. The reply is handled by VerifyCallback.
 */
package com.valnovik.signup;

import android.os.AsyncTask;
import android.provider.Settings;

import com.google.gson.Gson;
import com.valnovik.files.AppHelper;
import com.valnovik.network.INetworkAction;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Registration of an invited user: like VerifyActivity.registerDevice, but the referral code the
 * user was invited with (referralStringKey) goes with it as the promo code.
 */
class PostVerifyTask extends AsyncTask<Void, Void, Void> {
	final VerifyActivity activity;

	PostVerifyTask(VerifyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The number stored by PhoneSubmitCallback; null when none is stored.
		String phoneNumber = activity.prefs.getString(AppHelper.phoneNumberKey, null);
		// With no referral stored, an empty promo code is sent.
		String promoCode = activity.prefs.getString(AppHelper.referralStringKey, "");
		String token = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("https://api.chatapp.example")
				.setConverter(new GsonConverter(new Gson())).build();
		restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
		INetworkAction networkAction = restAdapter.create(INetworkAction.class);
		// The Retrofit call with a callback is queued asynchronously, so doInBackground returns
		// before the reply arrives.
		networkAction.registerUser(phoneNumber, activity.getRegistrationId(activity), token,
				promoCode, new VerifyCallback(activity));
		return null;
	}
}
