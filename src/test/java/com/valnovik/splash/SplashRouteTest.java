/*
 * Checks where the launcher routes once the first-launch flag is set, based on the sign-up flags
 * in the default preferences. A sent but unverified number goes to verify, a verified number
 * without a profile goes to profile creation, and a created profile goes home. The home test calls
 * launch() twice on the same preferences to check the update extra and push registration on the
 * first launch and the promo code fetch on the second.
 */
package com.valnovik.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.signup.CreateProfile;
import com.valnovik.signup.VerifyActivity;
import com.valnovik.slide.MainActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's routes after the first launch, from the stored sign-up flags. */
@RunWith(RobolectricTestRunner.class)
public class SplashRouteTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Every test starts past the first launch. Otherwise the launcher would route to the
		// sign-up intro.
		prefs.edit().putBoolean(AppHelper.appFirstTimeKey, true).commit();
	}

	private ReelSplashActivity splash;

	private Intent launch() throws Exception {
		splash = Robolectric.buildActivity(ReelSplashActivity.class).setup().get();
		// Routing runs one second after the start.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The start is polled with peek, which leaves it queued for getNextStartedActivity to
		// take.
		StubAccounts.waitFor("the next screen", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		return Shadows.shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void numberSentButNotVerifiedOpensVerify() throws Exception {
		prefs.edit().putBoolean(AppHelper.phoneNumberSuccessKey, true).commit();
		assertEquals(VerifyActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void verifiedNumberWithoutProfileOpensCreateProfile() throws Exception {
		prefs.edit().putBoolean(AppHelper.phoneNumberSuccessKey, true)
				.putBoolean(AppHelper.verifyNumberSuccessKey, true).commit();
		assertEquals(CreateProfile.class.getName(), launch().getComponent().getClassName());
	}

	/**
	 * A signed-up user goes home; the first launch of a version tells home it is an update. With
	 * no push id yet the launcher registers for push; the next launch fetches the promo code.
	 */
	@Test
	public void signedUpUserGoesHomeAndGetsPushIdThenPromoCode() throws Exception {
		StubAccounts.Account user = StubAccounts.signUp();
		// The referral code the server reports for this account, kept to compare with what the
		// launcher later stores.
		String referralCode = StubAccounts.post("users/getPromoCode.json", new JSONObject()
				.put("sessionToken", user.session).put("id", user.id))
				.getJSONObject("response").getJSONObject(AppHelper.userKey).getString(AppHelper.referralCodeKey);
		// A created profile with its id and session token is the state the launcher routes home.
		prefs.edit().putBoolean(AppHelper.profileCreateSuccessKey, true)
				.putString(AppHelper.profileIdKey, user.id)
				.putString(AppHelper.sessionTokenKey, user.session).commit();

		Intent home = launch();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The first home launch must carry the profile update extra set to true.
		assertTrue(home.getBooleanExtra(AppHelper.profileUpdateKey, false));
		// Push registration is read from preferences named after CreateProfile's simple name.
		SharedPreferences gcmPrefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(CreateProfile.class.getSimpleName(), Context.MODE_PRIVATE);
		StubAccounts.waitFor("the push id", () -> !gcmPrefs.getString("registration_id", "").isEmpty());

		// A second launch on the same preferences must not mark an update, and it must store the
		// referral code fetched from the server.
		home = launch();
		assertFalse(home.getBooleanExtra(AppHelper.profileUpdateKey, true));
		StubAccounts.waitFor("the promo code", () -> prefs.contains(AppHelper.referralStringKey));
		assertEquals(referralCode, prefs.getString(AppHelper.referralStringKey, null));
	}
}
