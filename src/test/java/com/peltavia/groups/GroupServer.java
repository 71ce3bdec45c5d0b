package com.peltavia.groups;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.ListView;

import com.valnovik.contacts.ServerAccounts;
import com.valnovik.contacts.ServerAccounts.Account;
import com.reelmessenger.R;
import com.valnovik.files.AppHelper;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.slide.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test set-up for the group screens: groups and group videos made on the stand-in server as the
 * other members' devices make them, the home screen of the signed-in user, and the local tables.
 */
class GroupServer {

	/** The admin makes a group with the given members; returns its id. */
	static int createGroup(Account admin, String name, Account... members) throws Exception {
		int id = ServerAccounts.post("PrivateGroupMessages/groupadmin.json", new JSONObject().put("sessionToken", admin.session)
				.put(AppHelper.adminUserIdKey, admin.id).put(AppHelper.groupNameValueKey, name)
				.put(AppHelper.descriptionKey, "Weekend trips")).getInt(AppHelper.groupIdResultKey);
		JSONArray ids = new JSONArray();
		for (Account m : members) ids.put(m.id);
		ServerAccounts.post("PrivateGroupMessages/createGroup.json", new JSONObject().put("sessionToken", admin.session)
				.put(AppHelper.groupIdParamKey, id).put(AppHelper.adminUserIdKey, admin.id).put(AppHelper.groupUserIdKey, ids));
		return id;
	}

	/** Uploads the bytes as a group video of the sender and posts it to the group. */
	static void sendVideo(Account from, int group, byte[] video, int count) throws Exception {
		String boundary = "groupserver" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"sessionToken\"\r\n\r\n" + from.session
				+ "\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + AppHelper.videoKey
				+ "\"; filename=\"clip.mp4\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(video);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.videochat.example/PrivateGroupMessages/groupSend.json").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		String name;
		try (InputStream in = c.getInputStream()) {
			name = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString(AppHelper.videoKey);
		}
		ServerAccounts.post("PrivateGroupMessages/groupmessage.json", new JSONObject().put("sessionToken", from.session)
				.put(AppHelper.fromUserKey, from.id).put(AppHelper.countKey, "" + count).put(AppHelper.messageTextKey, name)
				.put(AppHelper.groupIdParamKey, new JSONArray().put("" + group)));
	}

	/** The account's groups as the server lists them. */
	static JSONArray groupsOf(Account a) throws Exception {
		return ServerAccounts.post("PrivateGroupMessages/usergroup.json", new JSONObject().put("sessionToken", a.session))
				.getJSONArray(AppHelper.groupKey);
	}

	/** The home screen of the signed-in account. */
	static MainActivity home(Account me) {
		ServerAccounts.signIn(me);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/**
	 * Syncs the groups (the launcher lets a signed-up user's app sync them) and opens the group's
	 * chat from its row in the private tab of the messages screen; waits for its messages.
	 */
	static void openChat(MainActivity home, int group, int messages) throws Exception {
		UpdateHelper.updateDismissed = true;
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
				&& PrivateGroupFragment.items.size() == messages && PrivateGroupFragment.progressBar.getVisibility() != 0);
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		ServerAccounts.waitFor(what, condition);
	}

	/** Number of rows of a local group table that match the where clause; 0 before the app makes the table. */
	static int rows(String database, String where) {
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
}
