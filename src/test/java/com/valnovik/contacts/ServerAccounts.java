package com.valnovik.contacts;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.concurrent.Callable;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.valnovik.files.AppHelper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test set-up for the contacts, profile and settings screens: users signed up on the stand-in
 * server with fresh numbers, the signed-in user, and the device's phone book.
 */
public class ServerAccounts {

	public static class Account {
		public String phone, id, session;
	}

	private static final Random random = new Random();

	public static Account signUp() throws Exception {
		Account a = new Account();
		a.phone = "+1555" + (1000000 + random.nextInt(8999999));
		String requestId = post("users/nexmo_verify.json", new JSONObject().put("phone", a.phone)).getString("request_id");
		String code = null;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("stub.log")))) {
			if (line.startsWith("CODE " + a.phone + " ")) code = line.substring(line.lastIndexOf(' ') + 1);
		}
		post("users/verifyMynum.json", new JSONObject().put("request_id", requestId).put("code", code));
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

	/** Runs the main looper until the condition holds, while background work goes on; fails after 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) return;
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static JSONObject post(String path, JSONObject json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("https://api.chatapp.example/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
