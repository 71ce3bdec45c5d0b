/*
 * Walks the sign-up screens against the test server. The intro registers for push and skips to the
 * phone screen. A new number goes through verify and profile creation to the intro video and then
 * home. An already registered number goes from verify straight home. A wrong code, an empty number
 * and a short number are refused. Each screen is built on its own, helpers read which activity the
 * previous one started and which dialog it showed, and the default shared preferences record how
 * far sign-up has got.
 */
package com.valnovik.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.reelmessenger.R;
import com.valnovik.cam.IntroVideoActivity;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.slide.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign-up against the stand-in server: number, code, profile, home. */
@RunWith(RobolectricTestRunner.class)
public class SignupFlowTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * peek leaves the intent queued, so a later call to started() can still take it.
	 */
	private static Intent nextStarted(Activity activity) {
		return Shadows.shadowOf(activity).peekNextStartedActivity();
	}

	/** The screen that the activity opens next, once it has opened it. */
	private static String started(Activity activity) throws Exception {
		// Polls until a start is queued, then takes it, so the next call sees only newer starts.
		StubAccounts.waitFor("the next screen", () -> nextStarted(activity) != null);
		return Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null until an alert dialog has been shown, which lets a test poll for a specific
		// message.
		return dialog == null ? null : Shadows.shadowOf(dialog).getMessage().toString();
	}

	/** Sends the number from the phone screen and returns the verify screen it opens. */
	private VerifyActivity enterNumber(String national) throws Exception {
		MyPhoneActivity phone = Robolectric.buildActivity(MyPhoneActivity.class).setup().get();
		((EditText) phone.findViewById(R.id.phoneDialCodeEditText)).setText("+1");
		((EditText) phone.findViewById(R.id.phoneNumberEditText)).setText(national);
		// The dial code and national number are typed into separate fields, and the new-user test
		// checks that the stored number is the two joined.
		phone.findViewById(R.id.phoneNextButton).performClick();
		assertEquals(VerifyActivity.class.getName(), started(phone));
		return Robolectric.buildActivity(VerifyActivity.class).setup().get();
	}

	private static void enterCode(VerifyActivity verify, String code) {
		((EditText) verify.findViewById(R.id.verifyCodeEditTextId)).setText(code);
		verify.findViewById(R.id.nextV).performClick();
	}

	@Test
	public void signupIntroRegistersForPushAndSkipOpensThePhoneScreen() throws Exception {
		SplashSignup intro = Robolectric.buildActivity(SplashSignup.class).setup().get();
		// The intro's own push preferences are polled until a registration id is stored.
		SharedPreferences gcmPrefs = intro.getGcmPreferences(intro);
		StubAccounts.waitFor("the push id", () -> !gcmPrefs.getString("registration_id", "").isEmpty());
		intro.findViewById(R.id.skipSignup).performClick();
		assertEquals(MyPhoneActivity.class.getName(), started(intro));
		assertTrue(intro.isFinishing());
	}

	@Test
	public void newUserGoesFromNumberToProfileToHome() throws Exception {
		String national = StubAccounts.newNationalNumber();
		VerifyActivity verify = enterNumber(national);
		// For example, +1 and 5551234567 are stored as +15551234567.
		String phone = "+1" + national;
		assertEquals(phone, prefs.getString(AppHelper.phoneNumberKey, null));
		assertTrue(prefs.getBoolean(AppHelper.phoneNumberSuccessKey, false));

		// The code is the one the server issued for this number.
		enterCode(verify, StubAccounts.codeFor(phone));
		assertEquals(CreateProfile.class.getName(), started(verify));
		assertTrue(prefs.getBoolean(AppHelper.verifyNumberSuccessKey, false));

		CreateProfile profile = Robolectric.buildActivity(CreateProfile.class).setup().get();
		View getStarted = profile.findViewById(R.id.getStarted);
		((EditText) profile.findViewById(R.id.firstNameEditTextId)).setText("Ada");
		// Get started stays hidden with only a first name typed and appears once the last name is
		// typed too.
		assertEquals(View.GONE, getStarted.getVisibility());
		((EditText) profile.findViewById(R.id.lastNameEditTextId)).setText("Byron");
		assertEquals(View.VISIBLE, getStarted.getVisibility());
		getStarted.performClick();
		assertEquals(IntroVideoActivity.class.getName(), started(profile));
		assertTrue(prefs.getBoolean(AppHelper.profileCreateSuccessKey, false));

		// The server's details for the session token saved during sign-up must carry both typed
		// names.
		JSONObject user = StubAccounts.post("users/details.json", new JSONObject()
				.put("sessionToken", prefs.getString(AppHelper.sessionTokenKey, null)))
				.getJSONObject("response").getJSONObject("data");
		assertEquals("Ada", user.getString("firstName"));
		assertEquals("Byron", user.getString("lastName"));

		IntroVideoActivity intro = Robolectric.buildActivity(IntroVideoActivity.class).setup().get();
		// The intro view is clicked before continue, and continue must then start home.
		intro.findViewById(R.id.introView).performClick();
		intro.findViewById(R.id.introContinue).performClick();
		assertEquals(MainActivity.class.getName(), started(intro));
	}

	@Test
	public void knownUserWhoVerifiesGoesStraightHome() throws Exception {
		// Signed up before on another device, with a profile whose photo path was sent as text
		// (the picture itself never reaches the server, so its download fails).
		StubAccounts.Account reg = StubAccounts.signUp();
		String phone = reg.phone;
		StubAccounts.post("users/updateRegister.json", new JSONObject().put("id", reg.id)
				.put("sessionToken", reg.session).put("firstName", "Grace").put("lastName", "Hopper")
				.put("image", "/storage/emulated/0/DCIM/grace.jpg"));

		// substring(2) drops the leading +1 because enterNumber types +1 as the dial code, so
		// +15551234567 becomes 5551234567.
		VerifyActivity verify = enterNumber(phone.substring(2));
		enterCode(verify, StubAccounts.codeFor(phone));
		assertEquals(MainActivity.class.getName(), started(verify));
		// The stored profile name is the first and last names set on the server, joined by one
		// space.
		assertEquals("Grace Hopper", prefs.getString(AppHelper.profileNameKey, null));
		assertTrue(prefs.getBoolean(AppHelper.profileCreateSuccessKey, false));
		assertEquals(reg.id, prefs.getString(AppHelper.profileIdKey, null));
	}

	@Test
	public void knownUserWithNoLastNameGoesHome() throws Exception {
		// A reply whose record has a first name and no last name at all.
		VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class).setup().get();
		// isSignedUp and pendingAction are set by hand rather than reached through a verify round
		// trip, and the JSON given to the callback has no lastName key at all.
		verify.isSignedUp = true;
		verify.pendingAction = 1;
		new UserDataCallback(verify).handleUserData(new Gson().fromJson(
				"{\"response\":{\"data\":{\"firstName\":\"Grace\"}}}", ResponseEnvelope.class), null);
		assertEquals(MainActivity.class.getName(), started(verify));
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		String national = StubAccounts.newNationalNumber();
		VerifyActivity verify = enterNumber(national);
		int code = Integer.parseInt(StubAccounts.codeFor("+1" + national));
		// The issued code plus one, taken modulo 10000 and padded to four digits, always differs
		// from the issued code; 9999 becomes 0000.
		enterCode(verify, String.format("%04d", (code + 1) % 10000));
		String refused = verify.getString(R.string.error_message_verification_code_error);
		// The refusal shows up as a dialog message and is polled for. Afterwards nothing may have
		// been started and verification must not be marked done.
		StubAccounts.waitFor("the refusal", () -> refused.equals(dialogMessage()));
		assertNull(nextStarted(verify));
		assertFalse(prefs.getBoolean(AppHelper.verifyNumberSuccessKey, false));
	}

	@Test
	public void emptyOrShortNumberIsRefused() {
		MyPhoneActivity phone = Robolectric.buildActivity(MyPhoneActivity.class).setup().get();
		// An empty number gets the enter-number message, and a five-digit number gets the
		// invalid-phone message. Neither starts a screen or stores a number.
		phone.findViewById(R.id.phoneNextButton).performClick();
		assertEquals(phone.getString(R.string.label_enter_phone_number), dialogMessage());
		((EditText) phone.findViewById(R.id.phoneNumberEditText)).setText("55512");
		phone.findViewById(R.id.phoneNextButton).performClick();
		assertEquals(phone.getString(R.string.error_message_invalid_phone), dialogMessage());
		assertNull(nextStarted(phone));
		assertNull(prefs.getString(AppHelper.phoneNumberKey, null));
	}
}
