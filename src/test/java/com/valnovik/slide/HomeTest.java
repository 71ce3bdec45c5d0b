package com.valnovik.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;

import com.valnovik.cam.VideoRecordFragment;
import com.valnovik.contacts.ContactsFragment;
import com.valnovik.files.AppHelper;
import com.valnovik.messages.MessagesFragment;
import com.reelmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home screen: the bottom menu, its toggle and the exit dialog of the back button. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private MainActivity open() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppHelper.walkthroughDoneKey, true).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return home;
	}

	private Class<?> shown(MainActivity home) {
		ShadowLooper.idleMainLooper();
		return home.getFragmentManager().findFragmentById(R.id.activity_main_content_fragment).getClass();
	}

	@Test
	public void theMenuSwitchesScreensAndHides() {
		MainActivity home = open();
		assertEquals(VideoRecordFragment.class, shown(home));
		home.findViewById(R.id.menuMessage).performClick();
		assertEquals(MessagesFragment.class, shown(home));
		assertEquals(View.GONE, home.findViewById(R.id.menuMessage).getVisibility());
		home.findViewById(R.id.menuContact).performClick();
		assertEquals(ContactsFragment.class, shown(home));
		home.findViewById(R.id.menuCamera).performClick();
		assertEquals(VideoRecordFragment.class, shown(home));

		home.findViewById(R.id.commonMenuToggle).performClick();
		assertEquals(View.GONE, home.findViewById(R.id.commonMenuGroup).getVisibility());
		home.findViewById(R.id.commonMenuToggle).performClick();
		assertEquals(View.VISIBLE, home.findViewById(R.id.commonMenuGroup).getVisibility());
	}

	@Test
	public void backAsksBeforeExiting() {
		MainActivity home = open();
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.noButtonId).performClick();
		assertTrue(!home.isFinishing());
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButtonId).performClick();
		assertTrue(home.isFinishing());
	}
}
