/*
 * Drives the app's push receiver by broadcasting the push intent with a JSON payload in one extra,
 * then checks what each kind of push leaves behind: a notification, an entry queued in
 * AppHelper.contactInfoList, a row in the local inbox, or a changed status in the sent box. Video
 * tests sign up three accounts on the stub server, have the sender upload a real video to someone
 * else, sign in as the third, and push a payload naming that video. The tests set
 * MessagesFragment.visible to false when a video push should wait in the queue rather than reach
 * the inbox at once.
 */
package com.valnovik.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;

import com.peltavia.database.InboxDao;
import com.peltavia.database.SentboxDao;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The three kinds of push message: a friend joined, a new video, a video viewed. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The fields of AppHelper are static and outlive a single test in the same JVM, so the queue
	 * and reply flags are cleared here; otherwise an entry left by one video test would break the
	 * size checks of the next.
	 */
	@Before
	public void nothingQueued() {
		AppHelper.contactInfoList.clear();
		AppHelper.isReplyToSender = false;
		AppHelper.isGroupReply = false;
	}

	/**
	 * The broadcast is limited to the app's package so that the app's own receiver gets it, and
	 * idling the main looper runs that receiver before the caller asserts. The extra's key chooses
	 * the kind of push: videoKey for friend and video pushes, viewedKey for the viewed push.
	 */
	private void push(String extra, JSONObject payload) {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra(extra, payload.toString()));
		ShadowLooper.idleMainLooper();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Opens a fresh DAO for each count, so it reads whatever the app has committed at that moment;
	 * inside waitFor it is polled every 50 ms.
	 */
	private int inboxRows(int messageId) {
		InboxDao inbox = new InboxDao(app).open();
		int n = inbox.findByMessageId(messageId).getCount();
		inbox.close();
		return n;
	}

	/**
	 * Builds what a new-video push carries: the server's stored name of the video, the sender's id
	 * and phone, a count of 3 and the given message id; the count 3 and the sender's phone are
	 * later checked in the inbox row.
	 */
	private JSONObject videoPush(StubAccounts.Account sender, String video, int messageId) throws Exception {
		return new JSONObject().put(AppHelper.videoKey, video).put(AppHelper.fromKey, sender.id).put(AppHelper.countKey, 3)
				.put(AppHelper.messageIdKey, messageId).put(AppHelper.fromDetailKey, sender.phone)
				.put(AppHelper.textKey, "A new video").put(AppHelper.imageFilePathKey, "");
	}

	@Test
	public void friendPushShowsANotification() throws Exception {
		push(AppHelper.videoKey, new JSONObject().put(AppHelper.friendKey, "Ann joined"));
		assertEquals(1, notifications().size());
		assertEquals("Ann joined", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void videoPushWhileTheScreenIsClosedWaitsForTheMessagesScreen() throws Exception {
		// The sender's video goes to another account, not to me, so only the push brings it to
		// this device.
		StubAccounts.Account sender = StubAccounts.signUp(), other = StubAccounts.signUp(), me = StubAccounts.signUp();
		String video = StubAccounts.sendVideo(sender, other, new byte[] { 7, 7 }, 1);
		StubAccounts.signIn(me);
		MessagesFragment.visible = false;

		push(AppHelper.videoKey, videoPush(sender, video, 900001));
		// With the messages screen closed, the push both posts a notification and queues exactly
		// one contact entry.
		assertEquals(1, notifications().size());
		assertEquals(1, AppHelper.contactInfoList.size());

		// Opening the messages screen drains the queue into the inbox, which leaves the queue
		// empty and a row holding the push's phone, count and a URL built from the stored video
		// name.
		StubAccounts.openMessages();
		StubAccounts.waitFor("the queued message in the inbox", () -> inboxRows(900001) == 1);
		assertTrue(AppHelper.contactInfoList.isEmpty());
		InboxDao inbox = new InboxDao(app).open();
		Cursor row = inbox.findByMessageId(900001);
		row.moveToFirst();
		assertEquals(sender.phone, row.getString(row.getColumnIndex("CONTACT_NUMBER")));
		assertEquals(3, row.getInt(row.getColumnIndex("COUNT")));
		assertEquals("https://api.clipchat.example/uploads/videos/" + video, row.getString(row.getColumnIndex("VIDEO_URL")));
		row.close();
		inbox.close();
	}

	@Test
	public void videoPushQueuedWhileOfflineReachesTheInboxOnceOnline() throws Exception {
		StubAccounts.Account sender = StubAccounts.signUp(), other = StubAccounts.signUp(), me = StubAccounts.signUp();
		String video = StubAccounts.sendVideo(sender, other, new byte[] { 9 }, 1);
		StubAccounts.signIn(me);
		MessagesFragment.visible = false;
		push(AppHelper.videoKey, videoPush(sender, video, 900003));

		// The active network is saved before it is cleared, so it can be put back later to bring
		// the device online again.
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		ActivityController<?> home = StubAccounts.openMessages();
		// While offline the push stays queued: no inbox row, and still one entry in
		// contactInfoList.
		assertEquals(0, inboxRows(900003));
		assertEquals(1, AppHelper.contactInfoList.size());

		// Restoring the network and then pausing and resuming makes the screen take up the queue
		// again.
		shadowOf(network).setActiveNetworkInfo(online);
		home.pause().resume();
		StubAccounts.waitFor("the queued message in the inbox", () -> inboxRows(900003) == 1);
	}

	@Test
	public void videoPushWhileTheScreenIsShownStaysInTheInbox() throws Exception {
		StubAccounts.Account sender = StubAccounts.signUp(), other = StubAccounts.signUp(), me = StubAccounts.signUp();
		String video = StubAccounts.sendVideo(sender, other, new byte[] { 8 }, 1);
		StubAccounts.signIn(me);
		ActivityController<?> home = StubAccounts.openMessages();

		push(AppHelper.videoKey, videoPush(sender, video, 900002));
		// With the screen shown, the push lands in the inbox at once, without going through the
		// queue.
		assertEquals(1, inboxRows(900002));
		// the next visit sweeps out messages older than a day
		home.pause().resume();
		ShadowLooper.idleMainLooper();
		// A row stamped just now survives that sweep, so the count is still 1.
		assertEquals(1, inboxRows(900002));
	}

	@Test
	public void viewedPushMarksTheSentRowWatched() throws Exception {
		SentboxDao sentbox = new SentboxDao(app).open();
		// The only row in the sent box gets message id 41, which the viewed push below names as
		// its viewId.
		sentbox.insertMessage("+15550002222", "Friend", "", "/sdcard/clip.mp4", "Sent", AppHelper.currentTimestamp(),
				"", "", 41, 3, "12", 1);
		sentbox.close();

		push(AppHelper.viewedKey, new JSONObject().put("viewId", 41));

		sentbox = new SentboxDao(app).open();
		Cursor row = sentbox.getAll();
		row.moveToFirst();
		assertEquals("Watched", row.getString(row.getColumnIndex("STATUS2")));
		row.close();
		sentbox.close();
	}
}
