/*
 * Background task that registers the device with GCM and saves the resulting ID, together with the
 * current version code, to the preferences file from getPrefs. doInBackground runs registerGcm off
 * the main thread, then onPostExecute hands its status message to onRegistered.
 */
package com.valnovik.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class GcmRegisterTask extends AsyncTask<Object, Object, Object> 
{
	final ReelSplashActivity activity;
	
	GcmRegisterTask(ReelSplashActivity activity)
	{
		this.activity = activity;
	}
	
	private void storeRegistrationId(Context context, String regId) 
	{
		final SharedPreferences prefs = activity.getPrefs(context);
		int appVersion = ReelSplashActivity.getAppVersionCode(activity.activity);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registration_id", regId);
		// The version code is stored beside the ID so getRegistrationId drops the ID after an app
		// update.
		editor.putInt("appVersion", appVersion);
		editor.commit();
	}
	
	protected String registerGcm(String... url)
	{
		String msg = "";
		try 
		{
			// Reuses the gcm instance the router already set, creating one only if it is still
			// null.
			if (null == activity.gcm) 
			{
				activity.gcm = GoogleCloudMessaging.getInstance(activity.activity);
			}
			activity.gcm.unregister();
			activity.registrationId = activity.gcm.register("YOUR_GCM_SENDER_ID");
			msg = "Dvice registered, registration ID=" + activity.registrationId;
			storeRegistrationId(activity.activity, activity.registrationId);	
		} 
		catch (IOException ex) 
		{
			// On IOException nothing is stored, so the next launch again finds no ID and retries.
			msg = "Error :" + ex.getMessage();
		}
		return msg;
	}
	
	protected void onRegistered(String msg)
	{
	}
	
	@Override
	protected Object doInBackground(Object... params) 
	{
		return registerGcm((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object res) 
	{
		onRegistered((String)res);
	}
}
