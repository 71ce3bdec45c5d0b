/*
 * Builds the launcher activity, lets one second of main-looper time pass so its delayed routing
 * runs, and checks the screen it starts. With empty preferences it opens the sign-up intro and
 * stores the first-launch flag. Once that flag is set and no number is stored, it opens the phone
 * screen.
 */
package com.valnovik.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnovik.files.AppHelper;
import com.valnovik.signup.MyPhoneActivity;
import com.valnovik.signup.SplashSignup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The start: the launcher activity as the app opens it, and the screen it routes to. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	private Intent launch()
	{
		ReelSplashActivity splash = Robolectric.buildActivity(ReelSplashActivity.class).setup().get();
		// The launcher's start is delayed, so one second of looper time is run before the started
		// intent is read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		System.out.println("ReelSplashActivity routed to " + next.getComponent().getClassName());
		return next;
	}

	@Test
	public void firstLaunchOpensTheSignupIntroAndMarksTheLaunch()
	{
		assertEquals(SplashSignup.class.getName(), launch().getComponent().getClassName());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The flag is read back as true after being written by the first launch itself.
		assertTrue(prefs.getBoolean(AppHelper.appFirstTimeKey, false));
	}

	@Test
	public void laterLaunchWithoutANumberOpensThePhoneScreen()
	{
		// Setting the flag before the build makes this a later launch.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppHelper.appFirstTimeKey, true).commit();
		assertEquals(MyPhoneActivity.class.getName(), launch().getComponent().getClassName());
	}
}
