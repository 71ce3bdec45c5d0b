/*
 * Exercises the home screen. The bottom menu swaps the fragment in the content frame and hides the
 * button of the open tab, and the toggle hides and shows the menu group. A launch with a video URL
 * keeps a single messages screen through recreation. The static helpers open tabs on the live
 * activity, and back pops a stacked screen before it asks to exit. The last test checks MainLayout
 * on its own: its content sits at the layout's origin whatever margins the layout has in its
 * parent. Tests mark the walkthrough done first, and home then opens on the camera screen.
 */
package com.valnovik.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valnovik.cam.VideoRecordFragment;
import com.valnovik.contacts.ContactsFragment;
import com.valnovik.files.AppHelper;
import com.valnovik.messages.MessagesFragment;
import com.peltavia.groups.GroupCreateActivity;
import com.reelmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home screen: the bottom menu, its toggle, the back button and the slide layout. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private MainActivity open() {
		// Sets the walkthrough flag before the activity is built, so setup lands on the normal
		// home screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppHelper.walkthroughDoneKey, true).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Fragment transactions are posted, so the looper is run before the caller inspects the
		// screen.
		ShadowLooper.idleMainLooper();
		return home;
	}

	private Class<?> shown(MainActivity home) {
		ShadowLooper.idleMainLooper();
		// Returns the class of whatever fragment currently fills the content frame.
		return home.getFragmentManager().findFragmentById(R.id.activity_main_content_fragment).getClass();
	}

	@Test
	public void theMenuSwitchesScreensAndHides() {
		MainActivity home = open();
		assertEquals(VideoRecordFragment.class, shown(home));
		home.findViewById(R.id.menuMessage).performClick();
		assertEquals(MessagesFragment.class, shown(home));
		// The button of the tab that is open is hidden.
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
	public void aVideoLaunchOpensOneMessagesScreen() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppHelper.walkthroughDoneKey, true).commit();
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("VIDEO_URL", "v.mp4");
		// The VIDEO_URL extra makes home open on the messages screen.
		ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class, push).setup();
		// a turn of the screen builds the activity again
		MainActivity home = launch.recreate().get();
		assertEquals(MessagesFragment.class, shown(home));
		// After recreation the content frame must hold exactly one child, not a second messages
		// screen.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.activity_main_content_fragment)).getChildCount());
	}

	@Test
	public void theGroupsTabOpensOnTheFirstMessagesScreen() {
		MainActivity home = open();
		// as when no messages screen has yet been built since the app started
		MessagesFragment.privateTab = null;
		// showMessagesTab is static and acts on the running home. The private arrow must show even
		// though no earlier private tab was kept.
		MainActivity.showMessagesTab();
		assertEquals(MessagesFragment.class, shown(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.privateArraw).getVisibility());
	}

	@Test
	public void backReturnsFromAStackedScreenThenAsksBeforeExiting() {
		MainActivity home = open();
		// Stacks a group screen over the camera. The first back returns to the camera, and the
		// second opens the exit dialog.
		MainActivity.showGroupListFragment();
		assertEquals(GroupCreateActivity.class, shown(home));
		home.onBackPressed();
		assertEquals(VideoRecordFragment.class, shown(home));
		home.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		// No keeps the activity open. A further back followed by yes finishes it.
		exit.findViewById(R.id.noButtonId).performClick();
		assertTrue(!home.isFinishing());
		home.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButtonId).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void theSlideLayoutPlacesItsChildrenFromItsOwnCorner() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// MainLayout is tested alone inside a plain activity, with a background child and then the
		// content child.
		MainLayout slide = new MainLayout(host);
		View content = new View(host);
		slide.addView(new View(host));
		slide.addView(content);
		// The layout gets 300 by 400 with margins of 20 left and 50 top in its parent. The content
		// must still be at 0,0 and fill 300 by 400, because child positions are relative to the
		// layout.
		FrameLayout.LayoutParams belowABar = new FrameLayout.LayoutParams(300, 400);
		belowABar.topMargin = 50;
		belowABar.leftMargin = 20;
		host.setContentView(slide, belowABar);
		ShadowLooper.idleMainLooper();
		assertEquals(0, content.getLeft());
		assertEquals(0, content.getTop());
		assertEquals(300, content.getWidth());
		assertEquals(400, content.getHeight());
	}
}
