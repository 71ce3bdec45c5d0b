/*
 * Runs the messages screen against accounts on the stub server and checks what it builds from the
 * server's inbox: the static MessagesFragment.inboxItems list, the downloaded video files, the
 * list view and the unread badge. One test swaps the AsyncTask executor for a plain list, so
 * background work only runs when a wait condition drains it; this lets the first download be held
 * back while newer messages sync. Checks poll through StubAccounts.waitFor, since their results
 * come from background work.
 */
package com.valnovik.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltavia.database.InboxDao;
import com.reelmessenger.R;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.slide.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The messages screen: the inbox synced from the server with its videos, and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

	@Test
	public void inboxShowsTheServersMessageAndDownloadsItsVideo() throws Exception {
		StubAccounts.Account sender = StubAccounts.signUp(), me = StubAccounts.signUp();
		byte[] clip = "a short clip".getBytes(StandardCharsets.UTF_8);
		StubAccounts.sendVideo(sender, me, clip, 2);
		StubAccounts.signIn(me);
		// the sender's photo saved on the device is shown in place of the server's picture
		File photo = new File(AppHelper.imagesDir + sender.phone + ".jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { 1 });

		MainActivity home = StubAccounts.openMessages().get();
		// The test takes download state 1 as finished, and then compares the file's bytes with the
		// uploaded clip.
		StubAccounts.waitFor("the downloaded video", () -> MessagesFragment.inboxItems.size() == 1
				&& MessagesFragment.inboxItems.get(0).getDownloadState() == 1);

		VideoMessage message = MessagesFragment.inboxItems.get(0);
		// No phone book is set up here, and the name expected is the sender's number.
		assertEquals(sender.phone, message.getContactName());
		assertEquals(2, message.getViewCount());
		assertEquals(photo.getAbsolutePath(), message.getImagePath());
		assertArrayEquals(clip, Files.readAllBytes(Paths.get(message.getVideoPath())));
		ListView inbox = (ListView) home.findViewById(R.id.reelInboxListViewId);
		assertEquals(View.VISIBLE, inbox.getVisibility());
		assertEquals(1, inbox.getAdapter().getCount());
	}

	/** Runs the background work queued so far; false, so that a wait goes on. */
	private static boolean runQueued(List<Runnable> background) {
		// The list is copied before it is cleared because a task run here may queue more work into
		// the same list; such tasks wait for the next poll instead of changing the list while it
		// is looped over.
		List<Runnable> queued = new ArrayList<>(background);
		background.clear();
		for (Runnable task : queued) task.run();
		// Returning false lets a condition written as "done || runQueued(...)" run the queue on
		// every poll without ever ending the wait by itself.
		return false;
	}

	/**
	 * Each test video is a single distinct byte (1, 2, 3), so a file's first byte tells which
	 * upload it holds; three rows with three distinct first bytes mean no two rows share a file. A
	 * null path becomes the string "null", fails isFile, and is simply not counted.
	 */
	private static boolean eachRowHasItsOwnFile() throws Exception {
		Set<Byte> files = new HashSet<>();
		for (VideoMessage message : MessagesFragment.inboxItems) {
			File file = new File("" + message.getVideoPath());
			if (file.isFile()) files.add(Files.readAllBytes(file.toPath())[0]);
		}
		return MessagesFragment.inboxItems.size() == 3 && files.size() == 3;
	}

	@Test
	public void messagesThatArriveWhileADownloadRunsKeepTheirOwnFiles() throws Exception {
		StubAccounts.Account sender = StubAccounts.signUp(), me = StubAccounts.signUp();
		StubAccounts.sendVideo(sender, me, new byte[] { 1 }, 1);
		StubAccounts.signIn(me);
		// background work waits in this list, so that the first download can be held back
		List<Runnable> background = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		ActivityController<MainActivity> home = StubAccounts.openMessages();
		// Polls until one inbox row has its DOWNLOAD flag set, running queued work until then;
		// whatever is queued at that point is the first download, set aside without running.
		StubAccounts.waitFor("the first download", () -> downloadsStarted() == 1 || runQueued(background));
		List<Runnable> firstDownload = new ArrayList<>(background);
		background.clear();

		StubAccounts.sendVideo(sender, me, new byte[] { 2 }, 1);
		StubAccounts.sendVideo(sender, me, new byte[] { 3 }, 1);
		// Two more videos are sent while the first download is held, and pause then resume makes
		// the screen sync again.
		home.pause().resume();
		StubAccounts.waitFor("the synced rows", () -> MessagesFragment.inboxItems.size() == 3 || runQueued(background));
		// The held download is released only after all three rows exist, so it finishes after the
		// later rows were added.
		background.addAll(firstDownload);
		StubAccounts.waitFor("each row's own file", () -> eachRowHasItsOwnFile() || runQueued(background));
	}

	private static int downloadsStarted() {
		InboxDao inbox = new InboxDao(RuntimeEnvironment.getApplication()).open();
		Cursor rows = inbox.findAll();
		int started = 0;
		while (rows.moveToNext()) started += rows.getInt(rows.getColumnIndex("DOWNLOAD"));
		rows.close();
		inbox.close();
		return started;
	}

	@Test
	public void unreadCountShows() throws Exception {
		StubAccounts.Account sender = StubAccounts.signUp(), me = StubAccounts.signUp();
		StubAccounts.sendVideo(sender, me, new byte[] { 1 }, 1);
		StubAccounts.sendVideo(sender, me, new byte[] { 2 }, 1);
		StubAccounts.signIn(me);

		MainActivity home = StubAccounts.openMessages().get();
		TextView count = (TextView) home.findViewById(R.id.inboxCount);
		// Two videos were sent to this account, so the badge should read "2".
		StubAccounts.waitFor("the count", () -> "2".equals(count.getText().toString()));
	}
}
