/*
 * Opens settings from the profile tab of the home screen. It checks that each of five rows starts
 * its own activity, pairing rows with pages by position in two arrays. It then builds the privacy
 * and terms pages on their own and reads the HTML last loaded into their WebViews.
 */
package com.valnovik.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.reelmessenger.R;
import com.valnovik.slide.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Settings, opened from the own profile: each row opens its page, and the pages show their texts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	@Test
	public void eachRowOpensItsPage() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.menuProfile).performClick();
		// Each tab click changes fragments through posted work, so the looper is idled before the
		// next view is looked up.
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.profileSettingsId).performClick();
		ShadowLooper.idleMainLooper();

		int[] rows = { R.id.settingsInviteFriendsId, R.id.settingsBlockedUsersId, R.id.settingsAboutId,
				R.id.settingsPrivacyPolicyId, R.id.settingsTermsId };
		Class<?>[] pages = { InviteFriends.class, BlockedUsers.class, Aboutus.class, PrivacyPolicy.class,
				TermsAndConditions.class };
		// rows[i] and pages[i] are paired by index, so a new row needs its page at the same index
		// in the other array.
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(rows[i]).performClick();
			// getNextStartedActivity also removes the intent it returns, so each pass reads only
			// the start caused by its own click.
			assertEquals(pages[i].getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void privacyAndTermsPagesShowTheirTexts() {
		assertTrue(pageText(PrivacyPolicy.class, R.id.privacyWebViewId).contains("Privacy policy"));
		assertTrue(pageText(TermsAndConditions.class, R.id.termsWebViewId).contains("Terms and conditions"));
	}

	private static String pageText(Class<? extends Activity> page, int webViewId) {
		Activity activity = Robolectric.buildActivity(page).setup().get();
		WebView web = (WebView) activity.findViewById(webViewId);
		// Returns the data of the WebView's last loadData call, read through its Robolectric
		// shadow.
		return Shadows.shadowOf(web).getLastLoadData().data;
	}
}
