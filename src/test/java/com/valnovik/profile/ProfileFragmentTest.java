/*
 * Opens the profile from the home menu as a signed-up, signed-in user and checks that an edited
 * status is both stored in preferences and returned by the server's user details. The profile name
 * is written to preferences before the home screen is built, so the profile can show it.
 */
package com.valnovik.profile;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.reelmessenger.R;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.slide.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The user's own profile, opened from the home menu: the status update reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

	@Test
	public void updateSendsTheStatusToTheServerAndKeepsIt() throws Exception {
		StubAccounts.Account me = StubAccounts.signUp();
		StubAccounts.signIn(me);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes synchronously, so the name is in place before the activity below reads it.
		prefs.edit().putString(AppHelper.profileNameKey, "Sam Lee").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.menuProfile).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Sam Lee", ((TextView) home.findViewById(R.id.profileNameTextId)).getText().toString());

		((EditText) home.findViewById(R.id.profileStatusEditId)).setText("Out running");
		home.findViewById(R.id.profileUpdateButtonId).performClick();
		// Polls until the update has stored the status locally, then checks that the profile id is
		// still the account's.
		StubAccounts.waitFor("the stored status", () -> "Out running".equals(prefs.getString(AppHelper.profileStatusKey, null)));
		assertEquals(me.id, prefs.getString(AppHelper.profileIdKey, null));
		// The server is asked directly with the session token, so the status is checked where it
		// was sent and not only in local preferences.
		JSONObject details = StubAccounts.post("users/details.json", new JSONObject().put("sessionToken", me.session));
		assertEquals("Out running", details.getJSONObject("response").getJSONObject("data").getString("status"));
	}
}
