/*
 * Fetches the user's promo code in the background and copies it into shared preferences.
 * doInBackground posts the stored session token and profile id as JSON and returns the raw reply,
 * or an empty string if anything fails. onPostExecute unwraps the status, response and user layers
 * and stores the id, and the promo code under the referral key.
 */
package com.valnovik.signup;

import android.os.AsyncTask;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;

import org.json.JSONObject;

class PromoCodeTask extends AsyncTask<String, Void, String> {
		final VerifyActivity activity;
		PromoCodeTask(VerifyActivity activity){
			this.activity = activity;
		}
		@Override
		protected String doInBackground(String... params) {
			String response = "";
			ApiClient client = new ApiClient();
			String url = "https://api.chatapp.example/users/getPromoCode.json";
			JSONObject obj = new JSONObject();
			try {
				String token = activity.prefs.getString(AppHelper.sessionTokenKey, null);

				obj.put("sessionToken", token);

				String profileId = activity.prefs.getString(AppHelper.profileIdKey, null);
				obj.put("id", profileId);
				response = client.postJson(url, obj, getClass()
						.getSimpleName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			activity.promoPrefsEditor = activity.prefs.edit();
			JSONObject object;
			try {
				// An empty result makes this constructor throw; the catch swallows it and nothing
				// is stored.
				object = new JSONObject(result);
				if (object.has("status")) {
					boolean status = object.getBoolean("status");
					if (status) {
						String responseDataString = "";
						if (object.has("response")) {
							responseDataString = object.getString("response");
						}
						// The response field holds JSON text, so it is parsed again; a missing
						// field leaves an empty string, which also ends in the catch.
						object = new JSONObject(responseDataString);
						if (object.has(AppHelper.userKey)) {
							String userDataString = object
									.getString(AppHelper.userKey);
							object = new JSONObject(userDataString);
							if (object.has("id")) {
								activity.promoPrefsEditor.putString("id",
										object.getString("id"));
								activity.promoPrefsEditor.commit();
							}
							if (object.has(AppHelper.promoCodeKey)) {
								activity.promoPrefsEditor.putString(AppHelper.referralStringKey,
										object.getString(AppHelper.promoCodeKey));
								activity.promoPrefsEditor.commit();
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
