/*
 * Drives a sent video through the background services. A send from the preview writes a sentbox
 * row, UpdateCheckService compresses the recording into the compressed folder and then starts
 * VideoSendService, which uploads the file and marks the row sent. The other tests cover edge
 * cases. Queued files that have send details but no recipients are kept, while a file with no
 * details is removed and the service stops restarting itself. A missing queue folder ends the
 * service without a restart. A failed compression leaves the recording in place. The AppHelper
 * folders are static paths shared by the tests, so each test clears what it uses first.
 */
package com.valnovik.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.valnovik.cam.PreviewActivity;
import com.valnovik.files.AppHelper;
import com.valnovik.files.CompressedPathBuilder;
import com.valnovik.files.StubAccounts;
import com.peltavia.database.ContactsDao;
import com.peltavia.database.SentboxDao;
import com.reelmessenger.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The background run after a send: UpdateCheckService compresses the recording (the FFmpeg
 * stand-in copies it) and VideoSendService uploads it to the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundUploadTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reads SEND_STATUS from the first sentbox row. The first test makes a single send, so that
	 * row is the send under test.
	 */
	private int sendStatus() {
		SentboxDao sentbox = new SentboxDao(app).open();
		Cursor row = sentbox.getAll();
		row.moveToFirst();
		int status = row.getInt(row.getColumnIndex("SEND_STATUS"));
		row.close();
		sentbox.close();
		return status;
	}

	@Test
	public void aSentVideoIsUploadedAndItsSentboxRowShowsSent() throws Exception {
		StubAccounts.Account me = StubAccounts.signUp();
		StubAccounts.Account friend = StubAccounts.signUp();
		StubAccounts.signIn(me);
		ContactsDao contacts = new ContactsDao(app);
		contacts.open();
		// The friend is stored as a contact under the friend's server id, parsed to int because
		// the account keeps it as a string.
		contacts.insertContact(friend.phone, "Ben", "", 1, 0, "", Integer.parseInt(friend.id), "sha", "test");
		contacts.close();
		// Both folders are emptied so that compression and upload see only this test's file.
		for (String dir : new String[] {AppHelper.recordedVideoDir, AppHelper.compressedVideoDir}) {
			new File(dir).mkdirs();
			for (File old : new File(dir).listFiles()) old.delete();
		}
		File video = new File(AppHelper.recordedVideoDir, "VID_20240101_130000.mp4");
		// The recording holds known bytes so the final check can compare what the friend received
		// against them.
		byte[] recorded = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'};
		FileOutputStream out = new FileOutputStream(video);
		out.write(recorded);
		out.close();

		// sent from the preview to the friend whose profile asked for a video
		AppHelper.isSendToProfileContact = true;
		// Together with the flag set just above, this sends the preview's video to this phone
		// number.
		AppHelper.profileContactNumber = friend.phone;
		Intent intent = new Intent(app, PreviewActivity.class).putExtra("VIDEO_PATH", video.getPath());
		Robolectric.buildActivity(PreviewActivity.class, intent).setup().get()
				.findViewById(R.id.previewSendButton).performClick();
		// Right after the click the sentbox row reads status 2. The upload later moves it to 3.
		assertEquals(2, sendStatus());

		// the alarm starts the compression, whose end starts the upload
		Robolectric.buildService(UpdateCheckService.class).create().startCommand(0, 1);
		// The expected output path is built from the recording path by CompressedPathBuilder. The
		// wait passes once the recording is gone and this file exists.
		final File compressed = new File(CompressedPathBuilder.getCompressedOutputPath(video.getPath()));
		StubAccounts.waitFor("the compression", () -> !video.exists() && compressed.exists());
		// The next service start recorded on the application shadow must be VideoSendService, and
		// its intent is replayed to run the upload.
		Intent upload = Shadows.shadowOf(app).getNextStartedService();
		assertEquals(VideoSendService.class.getName(), upload.getComponent().getClassName());
		Robolectric.buildService(VideoSendService.class, upload).create().startCommand(0, 1);

		// The row is polled until it reads 3. After that the compressed file must be deleted, the
		// friend must have one unread message whose bytes equal the recording, and the details
		// saved for the compressed path must read status 2.
		StubAccounts.waitFor("the sentbox row to show sent", () -> sendStatus() == 3);
		assertFalse(compressed.exists());
		assertEquals(1, StubAccounts.unreadCount(friend));
		assertArrayEquals(recorded, StubAccounts.newestVideoFor(friend));
		assertEquals("2", new SendVideoDetail().loadByVideoPath(app, compressed.getPath()).videoSendStatus);
	}

	/**
	 * Creates the compressed-video folder if it is missing, deletes its files and returns it.
	 */
	private static File emptyQueue() {
		File dir = new File(AppHelper.compressedVideoDir);
		dir.mkdirs();
		for (File old : dir.listFiles()) old.delete();
		return dir;
	}

	@Test
	public void queuedFilesWithoutRecipientsAreKeptAndPassedOverOnce() throws Exception {
		File dir = emptyQueue();
		for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4"}) new File(dir, name).createNewFile();
		// listFiles gives no fixed order, so which file gets no details follows this array, and
		// the assertions use the same array.
		File[] queued = dir.listFiles();
		// the first two were sent to nobody; the third has no send details at all
		for (int i = 0; i < 2; i++) {
			SendVideoDetail detail = new SendVideoDetail();
			detail.compressedVideoPath = queued[i].getPath();
			// Each detail row sets only the compressed path and names no recipients.
			detail.insertRecord(detail, app);
		}

		// The first run. Any service start it requests is replayed in the loop below.
		Robolectric.buildService(VideoSendService.class).create().startCommand(0, 1).destroy();
		int restarts = 0;
		// The post-increment caps the replays. After four replays followed by no new start,
		// restarts is 4 and the check passes. A fifth replay leaves it at 5, and a sixth request
		// pushes it to 6, so both fail.
		while (Shadows.shadowOf(app).getNextStartedService() != null && restarts++ < 5) {
			Robolectric.buildService(VideoSendService.class).create().startCommand(0, 1).destroy();
		}
		assertTrue(restarts < 5);
		// The two files with details stay in the folder, and the one without details is deleted.
		assertTrue(queued[0].exists() && queued[1].exists());
		assertFalse(queued[2].exists());
	}

	@Test
	public void theServiceEndsWithoutAQueueFolder() throws Exception {
		File dir = emptyQueue();
		dir.delete();
		// Only onCreate runs here, with no start command, and no service start may follow it.
		Robolectric.buildService(VideoSendService.class).create().destroy();
		assertNull(Shadows.shadowOf(app).getNextStartedService());
	}

	@Test
	public void aFailedCompressionKeepsTheRecording() throws Exception {
		new File(AppHelper.recordedVideoDir).mkdirs();
		File video = new File(AppHelper.recordedVideoDir, "VID_20240101_140000.mp4");
		// An empty file is enough because the listener is driven by calling its callbacks
		// directly.
		video.createNewFile();
		VideoCompressListener listener = new VideoCompressListener(
				Robolectric.buildService(UpdateCheckService.class).create().get(), video.getPath());
		// The callbacks are fed in start, failure, finish order, and the recording must still
		// exist afterwards.
		listener.onStart();
		listener.onFailure("Encoder failed");
		listener.onFinish();
		assertTrue(video.exists());
	}
}
