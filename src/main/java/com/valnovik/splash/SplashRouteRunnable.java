/*
 * Routing step run once by ReelSplashActivity after its one-second delay. Boolean flags in the
 * default preferences pick the next screen: first launch goes to SplashSignup and sets the
 * first-time flag, a completed profile goes to MainActivity, a verified number to CreateProfile,
 * an entered number to VerifyActivity, anything else to MyPhoneActivity. After any route it checks
 * for a stored GCM registration ID, starting GcmRegisterTask when there is none, or PromoCodeTask
 * when one exists and a profile ID is saved.
 */
package com.valnovik.splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valnovik.contacts.ContactLoader;
import com.valnovik.files.AppHelper;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.messages.MessageCounter;
import com.valnovik.network.NetworkUtils;
import com.valnovik.signup.CreateProfile;
import com.valnovik.signup.MyPhoneActivity;
import com.valnovik.signup.SplashSignup;
import com.valnovik.signup.VerifyActivity;
import com.valnovik.slide.MainActivity;
import com.reelmessenger.R;

class SplashRouteRunnable implements Runnable 
{
	final ReelSplashActivity activity;

	SplashRouteRunnable(ReelSplashActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run() 
	{
		// This flag is false only until the else branch below sets it on the first launch, so
		// later launches come here.
		if (activity.prefs.getBoolean(AppHelper.appFirstTimeKey, false))
		{
			if (activity.prefs.getBoolean(AppHelper.profileCreateSuccessKey, false)) 
			{
				// A signed-up user: group sync and the private group list may run.
				UpdateHelper.signupDone = true;
				// Load Contacts and Inbox Messages to show at Home Screen
				if (NetworkUtils.isNetworkAvailable(activity)) 
				{
					// Contacts and inbox load only with a network; without one the user still
					// reaches MainActivity, with a toast.
					new ContactLoader().loadContacts(activity);
					new MessageCounter().loadInbox(activity);
				} 
				else
				{
					Toast.makeText(activity.activity, activity.activity.getResources().getString(R.string.error_message_check_network),
								Toast.LENGTH_LONG).show();
				}

				// A stored 0 (nothing saved) or an older code differs from the current one, e.g.
				// stored 12, current 13: 13 is saved and MainActivity gets profileUpdate true; on
				// the next launch they match and it gets false.
				if (ReelSplashActivity.getAppVersionCode(activity.activity) != activity.prefs.getInt(AppHelper.appVersionKey, 0))
				{
					// Remember the current version code before moving to Home Screen
					activity.prefsEditor = activity.prefs.edit();
					activity.prefsEditor.putInt(AppHelper.appVersionKey, ReelSplashActivity.getAppVersionCode(activity.activity));
					activity.prefsEditor.commit();
					
					activity.startActivity(new Intent(activity.activity, MainActivity.class)
												.putExtra(AppHelper.profileUpdateKey, true));
					activity.finish();
				} 
				else
				{
					// Move to Home Screen
					activity.startActivity(new Intent(activity.activity, MainActivity.class)
													.putExtra(AppHelper.profileUpdateKey, false));
					activity.finish();						
				}	
			} 
			else if (activity.prefs.getBoolean(AppHelper.phoneNumberSuccessKey, false)) 
			{
				// Number verified: continue with Create Profile Page
				if (activity.prefs.getBoolean(AppHelper.verifyNumberSuccessKey, false)) 
				{
					activity.startActivity(new Intent(activity.activity, CreateProfile.class));
					activity.finish();
				} 
				// Number not verified yet: continue with Verify Number Page
				else
				{
					activity.startActivity(new Intent(activity.activity,VerifyActivity.class));
					activity.finish();
				}
			} 
			else 
			{
				// Start User Registration Flow
				activity.startActivity(new Intent(activity.activity,MyPhoneActivity.class));
				activity.finish();
			}
		}
		// First time launch of app - start registration flow
		else 
		{
			SharedPreferences.Editor prefEditor = activity.prefs.edit();
			prefEditor.putBoolean(AppHelper.appFirstTimeKey, true);
			// commit writes synchronously, so the flag is saved before SplashSignup starts.
			prefEditor.commit();
			
			activity.startActivity(new Intent(activity.activity, SplashSignup.class));
			// finish() only schedules closing the splash; this method goes on to the GCM block
			// below in every branch.
			activity.finish();
		}
		
		// **** Check to see if a previous regn id exists ****
		if (NetworkUtils.isNetworkAvailable(activity.activity)) 
		{
			// GCM specific: Verify if device has gcm support
			if (UpdateHelper.checkPlayServices(activity)) 
			{
				// Setting gcm here lets GcmRegisterTask find it non-null and skip its own lookup.
				activity.gcm = GoogleCloudMessaging.getInstance(activity.getApplicationContext());
				activity.registrationId = activity.getRegistrationId(activity.activity);
				// An empty ID, which getRegistrationId also returns after an app update, leads to
				// a fresh registration; the promo fetch then waits for a later launch once the ID
				// is stored.
				if (activity.registrationId.isEmpty()) 
				{
					if (NetworkUtils.isNetworkAvailable(activity.activity)) 
					{
						GcmRegisterTask gcmRegisterTask = new GcmRegisterTask(activity);
						gcmRegisterTask.execute(new String[0]);
					} 
					else
					{
						Toast.makeText(activity.activity, activity.activity.getResources().getString(R.string.error_message_check_network), Toast.LENGTH_LONG).show();
					}
				} 
				else 
				{
					// The promo fetch runs only when a profile ID has been saved in the default
					// preferences.
					if (NetworkUtils.isNetworkAvailable(activity.activity) && (activity.prefs.getString(AppHelper.profileIdKey, null) != null))
					{
						PromoCodeTask promoCodeTask = new PromoCodeTask(activity);
						promoCodeTask.execute(new String[0]);
					} 
					else 
					{
						Toast.makeText(activity.activity, activity.activity.getResources().getString(R.string.error_message_check_network), Toast.LENGTH_LONG).show();
					}
				}
			}
		} 
		else 
		{
			Toast.makeText(activity.activity,activity.activity.getResources().getString(R.string.error_message_check_network), Toast.LENGTH_LONG).show();
		}
		Thread.currentThread().interrupt();
	}
}
