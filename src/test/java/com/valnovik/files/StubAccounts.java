package com.valnovik.files;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.peltavia.groups.GroupSyncManager;
import com.peltavia.groups.PrivateGroupFragment;
import com.reelmessenger.R;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.slide.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test set-up on the stand-in server, as the user and other devices see it: users signed up with
 * fresh numbers (the code read from the server's log), videos and groups made by them, the
 * signed-in user, the device's phone book, the home screen, and waiting for the app's replies.
 */
public class StubAccounts {

	public static class Account {
		public String phone, id, session;
	}

	private static final Random random = new Random();

	/** A fresh national number of 10 digits, for the dial code +1. */
	public static String newNationalNumber() {
		return "555" + (1000000 + random.nextInt(8999999));
	}

	/** The last code the server texted to the number. */
	public static String codeFor(String phone) throws Exception {
		String code = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")))) {
			if (line.startsWith("CODE " + phone + " ")) code = line.substring(line.lastIndexOf(' ') + 1);
		}
		return code;
	}

	/** A user signed up as the sign-up screens do it. */
	public static Account signUp() throws Exception {
		Account a = new Account();
		a.phone = "+1" + newNationalNumber();
		String requestId = post("users/nexmo_verify.json", new JSONObject().put("phone", a.phone)).getString("request_id");
		post("users/verifyMynum.json", new JSONObject().put("request_id", requestId).put("code", codeFor(a.phone)));
		JSONObject reg = post("users/phoneRegister.json", new JSONObject().put("contact", a.phone));
		a.id = reg.getString("id");
		a.session = reg.getString("sessionToken");
		return a;
	}

	/** Stores the account as the signed-in user of the app. */
	public static void signIn(Account a) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(AppHelper.sessionTokenKey, a.session).putString(AppHelper.profileIdKey, a.id)
				.putString(AppHelper.phoneNumberKey, a.phone).putBoolean(AppHelper.walkthroughDoneKey, true).commit();
	}

	/** The device's phone book: pairs of name and number. */
	public static void phoneBook(String... nameAndNumber) {
		PhoneBook.rows = nameAndNumber;
		Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
	}

	public static class PhoneBook extends ContentProvider {
		static String[] rows;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "display_name", "data1", "photo_uri" });
			for (int i = 0; i < rows.length; i += 2) cursor.addRow(new Object[] { rows[i], rows[i + 1], null });
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The home screen of the signed-in account. */
	public static MainActivity home(Account me) {
		signIn(me);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Opens the home screen on the messages screen, as a tap on a message notification does. */
	public static ActivityController<MainActivity> openMessages() {
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("VIDEO_URL", "clip.mp4");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, tap).setup();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/**
	 * Syncs the groups (the launcher lets a signed-up user's app sync them) and opens the group's
	 * chat from its row in the private tab of the messages screen; waits for its messages.
	 */
	public static void openChat(MainActivity home, int group, int messages) throws Exception {
		UpdateHelper.signupDone = true;
		new GroupSyncManager().syncGroups(home);
		waitFor("the synced group", () -> rows("PeltaViaPrivateGroupListDB", "GROUP_ID = " + group) == 1);
		home.findViewById(R.id.menuMessage).performClick();
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.privateTV).performClick();
		ShadowLooper.idleMainLooper();
		ListView groups = (ListView) home.findViewById(R.id.reelPrivateListViewId);
		groups.getChildAt(0).findViewById(R.id.groupListHolder).performClick();
		ShadowLooper.idleMainLooper();
		waitFor("the group's messages", () -> PrivateGroupFragment.items != null
				&& PrivateGroupFragment.items.size() == messages && PrivateGroupFragment.progressBar.getVisibility() != android.view.View.VISIBLE);
	}

	/** Runs the main looper until the condition holds, while background work goes on; fails after 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			// The launcher's route sets the main thread's interrupt flag when it ends.
			Thread.interrupted();
			if (condition.call()) return;
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Number of rows of a local group table that match the where clause; 0 before the app makes the table. */
	public static int rows(String database, String where) {
		if (!RuntimeEnvironment.getApplication().getDatabasePath(database).exists()) return 0;
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(database, 0, null);
		try (Cursor c = db.rawQuery("SELECT * FROM " + database.replace("DB", "Table") + " WHERE " + where, null)) {
			return c.getCount();
		} catch (SQLiteException e) {
			return 0;
		} finally {
			db.close();
		}
	}

	public static int unreadCount(Account a) throws Exception {
		return post("messages/count.json", new JSONObject().put("sessionToken", a.session)).getInt("count");
	}

	/** The bytes of the newest unseen video that the server holds for the account. */
	public static byte[] newestVideoFor(Account a) throws Exception {
		String name = post("messages/reelInbox.json", new JSONObject().put("sessionToken", a.session).put("date", ""))
				.getJSONArray("inbox").getJSONObject(0).getJSONObject(AppHelper.messageKey).getString(AppHelper.videoKey);
		try (InputStream in = new URL("https://api.chatapp.example/uploads/videos/" + name).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Uploads the bytes as a video of the sender and sends it to the receiver; returns the stored name. */
	public static String sendVideo(Account from, Account to, byte[] video, int count) throws Exception {
		String name = upload("messages/androidSend1.json", from, video);
		post("messages/androidSend2.json", new JSONObject().put("sessionToken", from.session).put("from_user", from.id)
				.put("count", "" + count).put("video", name).put("to_user", new JSONArray().put(to.id))
				.put("to_number", new JSONArray().put(to.phone)));
		return name;
	}

	/** The admin makes a group with the given members; returns its id. */
	public static int createGroup(Account admin, String name, Account... members) throws Exception {
		int id = post("PrivateGroupMessages/groupadmin.json", new JSONObject().put("sessionToken", admin.session)
				.put(AppHelper.adminUserIdKey, admin.id).put(AppHelper.groupNameValueKey, name)
				.put(AppHelper.descriptionKey, "Weekend trips")).getInt(AppHelper.groupIdResultKey);
		JSONArray ids = new JSONArray();
		for (Account m : members) ids.put(m.id);
		post("PrivateGroupMessages/createGroup.json", new JSONObject().put("sessionToken", admin.session)
				.put(AppHelper.groupIdParamKey, id).put(AppHelper.adminUserIdKey, admin.id).put(AppHelper.groupUserIdKey, ids));
		return id;
	}

	/** Uploads the bytes as a group video of the sender and posts it to the group. */
	public static void sendGroupVideo(Account from, int group, byte[] video, int count) throws Exception {
		String name = upload("PrivateGroupMessages/groupSend.json", from, video);
		post("PrivateGroupMessages/groupmessage.json", new JSONObject().put("sessionToken", from.session)
				.put(AppHelper.fromUserKey, from.id).put(AppHelper.countKey, "" + count).put(AppHelper.messageTextKey, name)
				.put(AppHelper.groupIdParamKey, new JSONArray().put("" + group)));
	}

	/** The account's groups as the server lists them. */
	public static JSONArray groupsOf(Account a) throws Exception {
		return post("PrivateGroupMessages/usergroup.json", new JSONObject().put("sessionToken", a.session))
				.getJSONArray(AppHelper.groupKey);
	}

	public static JSONObject post(String path, JSONObject json) throws Exception {
		return new JSONObject(request(path, "application/json", json.toString().getBytes(StandardCharsets.UTF_8)));
	}

	/** Posts the bytes as the sender's video file; returns the name the server stored it under. */
	private static String upload(String path, Account from, byte[] video) throws Exception {
		String boundary = "stubaccounts" + random.nextInt(1000000);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"sessionToken\"\r\n\r\n" + from.session + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + AppHelper.videoKey + "\"; filename=\"clip.mp4\"\r\n\r\n";
		body.write(head.getBytes(StandardCharsets.UTF_8));
		body.write(video);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return new JSONObject(request(path, "multipart/form-data; boundary=" + boundary, body.toByteArray()))
				.getString(AppHelper.videoKey);
	}

	private static String request(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.chatapp.example/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
