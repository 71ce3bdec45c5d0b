/*
 * Drives a signed-in member's first launch from the splash screen to the home screen and checks
 * that a group made by another account shows in the private group list. Two accounts are signed
 * up, the admin creates a group with the second account as member, and the second signs in. The
 * test then stores two preference flags, clears UpdateHelper.signupDone, follows the activity the
 * splash starts and asks for a status refresh. After the group's row appears in the private group
 * table, it opens the private tab and reads its list.
 */
package com.peltavia.groups;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.reelmessenger.R;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.files.StubAccounts.Account;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.slide.MainActivity;
import com.valnovik.splash.ReelSplashActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The group sync of a signed-up user fills the private tab with the groups the server lists. */
@RunWith(RobolectricTestRunner.class)
public class GroupSyncTest {

	@Test
	public void launchAndRefreshListTheUsersGroups() throws Exception {
		// Only me signs in, and the group is made by admin with me passed as member, so the list
		// on this device is what reaches me through the sync.
		Account admin = StubAccounts.signUp(), me = StubAccounts.signUp();
		int group = StubAccounts.createGroup(admin, "Climbers", me);
		StubAccounts.signIn(me);
		// commit writes synchronously, so both flags are stored before the splash is built below.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppHelper.appFirstTimeKey, true).putBoolean(AppHelper.profileCreateSuccessKey, true).commit();
		UpdateHelper.signupDone = false;

		// setup runs create, start and resume; idling the main looper for one second then runs
		// what the splash posted with a delay up to that point.
		ReelSplashActivity splash = Robolectric.buildActivity(ReelSplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// peek leaves the started intent queued, so getNextStartedActivity below can still take it
		// once the wait succeeds.
		StubAccounts.waitFor("home", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
		Thread.interrupted(); // the launcher's route interrupts the thread it runs on
		// Home is built from the very intent the splash started, so any extras the splash put on
		// it reach MainActivity.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity())
				.setup().get();
		MainActivity.refreshStatus();
		// The filter uses the id that createGroup returned; a count of exactly one means the
		// refresh stored this group once.
		StubAccounts.waitFor("the synced group", () -> StubAccounts.rows("PeltaViaPrivateGroupListDB", "GROUP_ID = " + group) == 1);

		home.findViewById(R.id.menuMessage).performClick();
		// The looper is idled between the two clicks so work posted by opening the message menu
		// runs before the private tab is tapped.
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.privateTV).performClick();
		ListView groups = (ListView) home.findViewById(R.id.reelPrivateListViewId);
		// One adapter row, named Climbers, means the list holds only the synced group.
		assertEquals(1, groups.getAdapter().getCount());
		assertEquals("Climbers", ((GroupSummary) groups.getAdapter().getItem(0)).getName());
	}
}
