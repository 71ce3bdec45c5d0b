/*
 * Background task that posts the saved session token and profile ID, then stores the user ID and
 * referral code from the reply. fetchPromoCode runs off the main thread and returns the raw
 * response, or "" on any exception; handlePromoResponse then parses it on the main thread.
 */
package com.valnovik.splash;

import android.os.AsyncTask;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;

import org.json.JSONObject;

class PromoCodeTask extends AsyncTask<Object, Object, Object> 
{
	final ReelSplashActivity activity;
	
	PromoCodeTask(ReelSplashActivity activity)
	{
		this.activity = activity;
	}
	
	protected String fetchPromoCode(String... url)
	{
		String response = "";
		ApiClient client = new ApiClient();
        try
        {
        	final JSONObject profileJson = new JSONObject();
			profileJson.put("sessionToken", activity.prefs.getString(AppHelper.sessionTokenKey, null));
			profileJson.put("id", activity.prefs.getString(AppHelper.profileIdKey, null));
			response = client.postJson("https://api.chatapp.example/users/getPromoCode.json", 
					      profileJson, getClass().getSimpleName());
		} catch (Exception e)
        {
			e.printStackTrace();
		}
		return response;		
	}
	
	protected void handlePromoResponse(String response)
	{
		if(null != response){
			activity.prefsEditor = activity.prefs.edit();
			try{
				// An empty response throws here and is caught below, so nothing is stored.
				JSONObject jresponse = new JSONObject(response);
				if(jresponse.has("status") 
						&& jresponse.getBoolean("status") == true){
					// The "response" value is read as text and parsed again, so it may arrive as a
					// nested object or as a JSON string; if it is missing, parsing "" throws and
					// nothing is saved.
					String result = (jresponse.has("response")) ? jresponse.getString("response") : "";
					JSONObject jresult = new JSONObject(result);
					if(jresult.has(AppHelper.userKey)){
						String user = jresult.getString(AppHelper.userKey);
						JSONObject juser = new JSONObject(user);
						if(juser.has("id")){
							// The ID goes under the literal key "id" in the default preferences,
							// committed on its own.
							activity.prefsEditor.putString("id", juser.getString("id"));
							activity.prefsEditor.commit();
						}
						if (juser.has(AppHelper.referralCodeKey)) 
						{
							activity.prefsEditor.putString(AppHelper.referralStringKey, juser.getString(AppHelper.referralCodeKey));
							activity.prefsEditor.commit();
						}
					}
				}				
			}catch(Exception e){
				e.printStackTrace();
			}			
		}		
	}
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		return fetchPromoCode((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object res) 
	{
		handlePromoResponse((String)res);
	}
}
