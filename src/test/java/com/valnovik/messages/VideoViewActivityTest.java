/*
 * Follows a received video from the inbox into the player and checks what comes after playback,
 * and also the reply button on the prompt screen. The first test syncs and downloads a message,
 * registers a one-second duration for its file with Robolectric's media shadows, taps the
 * thumbnail, and builds the player from the intent that tap started; firing the surface callbacks
 * and advancing the looper three seconds lets playback end. The second test opens the prompt
 * screen directly and checks that Reply leaves the camera fragment on the home screen. The reply
 * flags are static and are cleared before each test.
 */
package com.valnovik.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.peltavia.database.InboxDao;
import com.reelmessenger.R;
import com.valnovik.cam.VideoRecordFragment;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.slide.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** Playing a received video, and the reply prompt after it. */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

	@Before
	public void noReplyPending() {
		AppHelper.isReplyToSender = false;
		AppHelper.isGroupReply = false;
	}

	@Test
	public void playingMarksSeenThenRemovesTheMessageAfterItsPlays() throws Exception {
		StubAccounts.Account sender = StubAccounts.signUp(), me = StubAccounts.signUp();
		StubAccounts.sendVideo(sender, me, "two plays".getBytes(StandardCharsets.UTF_8), 2);
		StubAccounts.signIn(me);
		MainActivity home = StubAccounts.openMessages().get();
		StubAccounts.waitFor("the downloaded video", () -> MessagesFragment.inboxItems.size() == 1
				&& MessagesFragment.inboxItems.get(0).getDownloadState() == 1);
		String path = MessagesFragment.inboxItems.get(0).getVideoPath();
		// the device's decoder: a clip of one second
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));

		ListView inbox = (ListView) home.findViewById(R.id.reelInboxListViewId);
		inbox.getChildAt(0).findViewById(R.id.videoThumbnail).performClick();
		// Under Robolectric the tap only records the started intent, so it is read back here and
		// used to build the player below.
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		// The tap marks the message seen on the server before any playback, so the unread count
		// drops to 0.
		StubAccounts.waitFor("the message seen on the server", () -> StubAccounts.unreadCount(me) == 0);

		ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, play).setup();
		SurfaceView surface = (SurfaceView) player.get().findViewById(R.id.videoPreviewLay);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// The callbacks are copied because a callback may add or remove callbacks while this loop
		// runs.
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// Three seconds of looper time cover the one-second clip and the steps that follow its
		// end.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

		Intent detail = shadowOf(player.get()).getNextStartedActivity();
		assertEquals(ReelMessageDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(AppHelper.inboxTitle, detail.getStringExtra(AppHelper.dataKey));
		// After playback the player has started the prompt with the inbox title and is finishing;
		// once destroyed, the local inbox has no rows.
		assertTrue(player.get().isFinishing());
		player.pause().stop().destroy();
		InboxDao inboxDao = new InboxDao(RuntimeEnvironment.getApplication()).open();
		assertEquals(0, inboxDao.findAll().getCount());
		inboxDao.close();
		// the play allowance runs out: the countdown removes the file too
		StubAccounts.waitFor("the countdown", () -> !new File(path).exists());
	}

	@Test
	public void replyOpensTheCamera() throws Exception {
		// Home is opened first so that it exists to be resumed once the prompt finishes.
		ActivityController<MainActivity> home = StubAccounts.openMessages();
		Intent prompt = new Intent(RuntimeEnvironment.getApplication(), ReelMessageDetail.class)
				.putExtra("CONTACT_NUMBER", "+15550001111").putExtra("DATA", "Inbox");
		ReelMessageDetail detail = Robolectric.buildActivity(ReelMessageDetail.class, prompt).setup().get();

		detail.findViewById(R.id.replyImageViewId).performClick();
		assertTrue(detail.isFinishing());
		// The resume is where home acts on the reply: the camera fragment is shown and replyNumber
		// holds the prompt's number.
		home.pause().resume();
		ShadowLooper.idleMainLooper();

		Fragment shown = home.get().getFragmentManager().findFragmentById(R.id.activity_main_content_fragment);
		assertTrue(shown instanceof VideoRecordFragment);
		assertEquals("+15550001111", AppHelper.replyNumber);
	}
}
