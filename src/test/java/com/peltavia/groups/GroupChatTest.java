/*
 * Robolectric tests that run the group chat against the StubAccounts server: accounts sign up, a
 * group is created, and videos are sent before MainActivity opens as a member. Asynchronous work
 * is awaited with StubAccounts.waitFor, and the results are checked in the views, the started
 * intents, local table rows through StubAccounts.rows and the server's listing through groupsOf.
 * The @Before method resets the AppHelper send-mode statics so each test starts from the same
 * state.
 */
package com.peltavia.groups;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;
import com.valnovik.cam.PreviewActivity;
import com.valnovik.cam.VideoRecordFragment;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.files.StubAccounts.Account;
import com.valnovik.messages.VideoViewActivity;
import com.valnovik.service.UpdateCheckService;
import com.valnovik.service.VideoSendService;
import com.valnovik.slide.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The group chat: a member's video downloads, plays and is marked viewed; a recording is sent to the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	/** No send mode left set by another test: the statics outlive it. */
	@Before
	public void noSendPending() {
		// No picked group and every send flag false: the state before any send is chosen.
		AppHelper.pickedGroupId = 0;
		AppHelper.isReplyToSender = AppHelper.isGroupReply = AppHelper.isSendToProfileContact = AppHelper.isSendingContacts = false;
	}

	@Test
	public void groupVideoDownloadsPlaysAndIsMarkedViewed() throws Exception {
		// The admin sends the video and "me" receives it.
		Account admin = StubAccounts.signUp(), me = StubAccounts.signUp();
		int group = StubAccounts.createGroup(admin, "Climbers", me);
		byte[] clip = "a group clip".getBytes(StandardCharsets.UTF_8);
		// The count given here is what the player intent later carries as VIDEO_COUNT (2).
		StubAccounts.sendGroupVideo(admin, group, clip, 2);
		MainActivity home = StubAccounts.home(me);
		StubAccounts.openChat(home, group, 1);
		assertEquals("Climbers", ((TextView) home.findViewById(R.id.groupName)).getText().toString());

		ListView list = (ListView) home.findViewById(R.id.reelPrivateScreen);
		// The first click on the row starts the download.
		list.getChildAt(0).findViewById(R.id.container).performClick();
		// Waits until the message's download status becomes 1.
		StubAccounts.waitFor("the download", () -> PrivateGroupFragment.items.get(0).getDownloadStatus() == 1);
		GroupMessage message = PrivateGroupFragment.items.get(0);
		// The downloaded file must hold exactly the bytes that were sent.
		assertArrayEquals(clip, Files.readAllBytes(Paths.get(message.getVideoPath())));
		// The inbox row for this message must be marked as downloaded.
		assertEquals(1, StubAccounts.rows("ReelGroupInboxDB", "DOWNLOAD = 1 AND GROUP_MESSAGE_ID = " + message.getMessageId()));

		// Runs pending main-thread work so the row reflects the download before the second click.
		ShadowLooper.idleMainLooper();
		// The second click on the downloaded row plays it.
		list.getChildAt(0).findViewById(R.id.container).performClick();
		Intent play = Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(message.getVideoPath(), play.getStringExtra("VIDEO_PATH"));
		assertEquals(2, play.getIntExtra("VIDEO_COUNT", 0));
		assertEquals("Climbers", play.getStringExtra("group_name"));
		// Viewing clears the message from the server's pending list for this member.
		StubAccounts.waitFor("the viewed mark", () -> StubAccounts.groupsOf(me).getJSONObject(0)
				.getJSONArray("private_group_message").length() == 0);
	}

	/** A sender saved in the contacts with a photo on the device is shown with that photo; the message row has every column. */
	@Test
	public void savedContactPhotoIsShownForTheSender() throws Exception {
		Account admin = StubAccounts.signUp(), me = StubAccounts.signUp();
		int group = StubAccounts.createGroup(admin, "Climbers", me);
		StubAccounts.sendGroupVideo(admin, group, "a group clip".getBytes(StandardCharsets.UTF_8), 1);
		MainActivity home = StubAccounts.home(me);
		ContactsDao contacts = new ContactsDao(home).open();
		// Stores the admin as a saved contact under the admin's phone and id.
		contacts.insertContact(admin.phone, "Alice", "", 1, 0, "", Integer.parseInt(admin.id), "", "test");
		contacts.close();
		// The photo is looked up by the sender's phone under imagesDir; one byte is enough, since
		// only the path is checked.
		File photo = new File(AppHelper.imagesDir + admin.phone + ".jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] {1});
		StubAccounts.openChat(home, group, 1);
		// The sender's picture is the file URL of that photo.
		assertEquals("file://" + photo.getAbsolutePath(), PrivateGroupFragment.items.get(0).getPicUrl());
		// The query names both columns, so it fails if the table lacks either; for this message
		// both are null.
		assertEquals(1, StubAccounts.rows("ReelGroupInboxDB", "GROUP_MEMBER_COUNT IS NULL AND VIDEO_URL IS NULL"));
	}

	/** The chat's record button opens the camera for the group; the recording's send reaches the group. */
	@Test
	public void recordingFromTheChatIsSentToTheGroup() throws Exception {
		Account admin = StubAccounts.signUp(), me = StubAccounts.signUp();
		int group = StubAccounts.createGroup(admin, "Climbers", me);
		MainActivity home = StubAccounts.home(me);
		StubAccounts.openChat(home, group, 0);
		// fab1 switches the chat to the recorder.
		home.findViewById(R.id.fab1).performClick();
		// Lets the fragment transaction commit before the fragment is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(VideoRecordFragment.class, home.getFragmentManager()
				.findFragmentById(R.id.activity_main_content_fragment).getClass());

		// Empties both folders so no file from an earlier test is left in them.
		for (String dir : new String[] {AppHelper.recordedVideoDir, AppHelper.compressedVideoDir}) {
			new File(dir).mkdirs();
			for (File old : new File(dir).listFiles()) old.delete();
		}
		// A recording named in the VID_ timestamp form is written directly.
		File video = new File(AppHelper.recordedVideoDir, "VID_20240101_140000.mp4");
		Files.write(video.toPath(), "a reply".getBytes(StandardCharsets.UTF_8));
		Application app = RuntimeEnvironment.getApplication();
		// Opens the preview for that file and presses send.
		Robolectric.buildActivity(PreviewActivity.class, new Intent(app, PreviewActivity.class)
				.putExtra("VIDEO_PATH", video.getPath())).setup().get().findViewById(R.id.previewSendButton).performClick();
		// Robolectric does not run started services, so each one is built and started here by
		// hand: first the check service, then the intent it starts.
		Robolectric.buildService(UpdateCheckService.class).create().startCommand(0, 1);
		StubAccounts.waitFor("the compression", () -> Shadows.shadowOf(app).peekNextStartedService() != null);
		Robolectric.buildService(VideoSendService.class, Shadows.shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		// The admin's view of the group must show one message from this member.
		StubAccounts.waitFor("the group message", () -> StubAccounts.groupsOf(admin).getJSONObject(0)
				.getJSONArray("private_group_message").length() == 1);
		assertEquals(me.id, StubAccounts.groupsOf(admin).getJSONObject(0).getJSONArray("private_group_message")
				.getJSONObject(0).getString(AppHelper.fromUserKey));
	}
}
