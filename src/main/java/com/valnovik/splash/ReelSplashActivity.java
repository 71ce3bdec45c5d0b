/*
 * Splash screen that starts background version reporting, then after one second hands control to
 * SplashRouteRunnable, which picks the next screen and starts GCM registration or the promo-code
 * fetch. Its package-private fields are the shared state for those helpers: prefs (default
 * preferences) is read by the router and PromoCodeTask, prefsEditor is reassigned by whichever of
 * them writes, and gcm and registrationId are filled by the router and GcmRegisterTask. The
 * registration ID and its version code live in a separate file from getPrefs.
 */
package com.valnovik.splash;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valnovik.files.AppHelper;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.network.ApiClient;
import com.valnovik.network.INetworkAction;
import com.valnovik.signup.CreateProfile;
import com.peltavia.application.ReelApplication;
import com.reelmessenger.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class ReelSplashActivity extends Activity {

	public static final String prefKey = AppHelper.messageTextKey;
	/**
	 * Set to this in onCreate; helpers use it as their Context, and onStart and onStop pass it to
	 * tracking, so it must be set before them.
	 */
	Activity activity;
	Tracker tracker;
    SharedPreferences prefs = null;
    
    SharedPreferences.Editor prefsEditor = null;
    GoogleCloudMessaging gcm;
	String registrationId;
	
	private void checkAppVersion() {
		
        ApiClient client = new ApiClient();
        final JSONObject profileJson = new JSONObject();
        try
        {
			// The version name goes under "andVersion"; a JSONException only leaves the payload
			// empty, and the request is still sent.
			profileJson.put("andVersion", UpdateHelper.getVersionName(this));
		} catch (JSONException e) {	e.printStackTrace(); }
			
        VersionCheckThread versionCheckThread = 
				new VersionCheckThread(this, client, profileJson);
		// Runs the request off the main thread; its response is not read here.
		versionCheckThread.start(); 
        
		final boolean retrofit = false;
		if(retrofit){
			RestAdapter restAdapter = new RestAdapter.Builder()
										.setEndpoint("https://api.chatapp.example").build();
			restAdapter.setLogLevel(RestAdapter.LogLevel.FULL);
			INetworkAction netObject = restAdapter.create(INetworkAction.class);

			final String andVersion = String.valueOf(UpdateHelper.getVersionName(this));
			netObject.getAppVersion(andVersion, new VersionCheckCallback(this));
		}
	}
	
	/**
	 * Returns the stored registration ID, or "" when none is stored or it was saved under another
	 * version code, e.g. stored 12 with current 13 gives "", so a new registration follows.
	 */
	final String getRegistrationId(Context context) 
	{
		final SharedPreferences prefs = getPrefs(context);
		String regId = prefs.getString("registration_id", "");
		if (regId.isEmpty()) 
		{
			return "";
		}
		// A missing version reads as Integer.MIN_VALUE, which never equals a real version code.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersionCode(context);
		if (registeredVersion != currentVersion) 
		{
			return "";
		}

		return regId;
	}
	
	/**
	 * Returns the private preferences file named after CreateProfile's simple name, separate from
	 * the default prefs used for routing.
	 */
	final SharedPreferences getPrefs(Context context) 
	{
		return getSharedPreferences(CreateProfile.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}
	
	static int getAppVersionCode(Context context)
	{
		try 
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			// Not finding the app's own package becomes an unchecked exception, which the callers
			// here do not catch.
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_reel_splash);
			ReelApplication application = (ReelApplication) getApplication();
			tracker = application.getTracker();
			activity = this;

			// ***** Auto Update check *****
			UpdateHelper.scheduleUpdateChecks(this.getApplicationContext());
			UpdateHelper.updateRequested = false;

			try {
				// Tracking failures are caught separately so they do not abort the rest of
				// onCreate.
				com.appsflyer.AppsFlyerLib.sendTracking(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// ************************ Set Shared Preferences ************************
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);

			checkAppVersion();
			
			Runnable runnable = new SplashRouteRunnable(this);
			// The route runs on the main thread one second later; prefs is assigned above, so it
			// is ready when the runnable reads it.
			new Handler().postDelayed(runnable, 1000);

		} catch (Exception exception) {
			// Any failure above is only printed; if it happens before the post, the splash stays
			// up without routing.
			exception.printStackTrace();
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
