/*
 * Opens the home screen with no preferences set, follows the intent it starts into the
 * walkthrough, and checks the pages and the OK button. The pager must have seven pages, with OK
 * hidden on the first page and shown on the last. Tapping OK must store walkthroughDoneKey as true
 * and finish the walkthrough.
 */
package com.peltavia.walkthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;
import com.reelmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The walkthrough on the first home open: its pages, OK on the last one and the flag it sets. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughTest {

	@Test
	public void theFirstHomeOpenShowsItAndOkOnTheLastPageSetsTheFlag() {
		// Nothing is stored beforehand, so walkthroughDoneKey is unset and the next started
		// activity must be the walkthrough.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(WalkthroughActivity.class.getName(), started.getComponent().getClassName());

		WalkthroughActivity walkthrough = Robolectric.buildActivity(WalkthroughActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) walkthrough.findViewById(R.id.pager);
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(View.GONE, walkthrough.findViewById(R.id.btOK).getVisibility());
		// Index 6 is the last of the seven pages counted above.
		pager.setCurrentItem(6);
		assertEquals(View.VISIBLE, walkthrough.findViewById(R.id.btOK).getVisibility());

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The flag is read as false before the click, so the true read afterwards can only come
		// from OK.
		assertFalse(prefs.getBoolean(AppHelper.walkthroughDoneKey, false));
		walkthrough.findViewById(R.id.btOK).performClick();
		assertTrue(prefs.getBoolean(AppHelper.walkthroughDoneKey, false));
		assertTrue(walkthrough.isFinishing());
	}
}
