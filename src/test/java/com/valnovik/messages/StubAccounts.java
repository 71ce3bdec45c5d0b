package com.valnovik.messages;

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

import android.content.Intent;
import android.preference.PreferenceManager;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test set-up on the stand-in server, as other devices would do it: users signed up with fresh
 * numbers, and a video uploaded and sent by one of them.
 */
public class StubAccounts {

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

	/** Uploads the bytes as a video of the sender and sends it to the receiver; returns the stored name. */
	static String sendVideo(Account from, Account to, byte[] video, int count) throws Exception {
		String boundary = "stubaccounts" + random.nextInt(1000000);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n" + from.id + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"sessionToken\"\r\n\r\n" + from.session + "\r\n"
				+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"video\"; filename=\"clip.mp4\"\r\n\r\n";
		body.write(head.getBytes(StandardCharsets.UTF_8));
		body.write(video);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		String name = new JSONObject(request("messages/androidSend1.json", "multipart/form-data; boundary=" + boundary,
				body.toByteArray())).getString("video");
		post("messages/androidSend2.json", new JSONObject().put("sessionToken", from.session).put("from_user", from.id)
				.put("count", "" + count).put("video", name).put("to_user", new JSONArray().put(to.id))
				.put("to_number", new JSONArray().put(to.phone)));
		return name;
	}

	/** Stores the account as the signed-in user of the app. */
	public static void signIn(Account a) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(AppHelper.sessionTokenKey, a.session).putString(AppHelper.profileIdKey, a.id)
				.putString(AppHelper.phoneNumberKey, a.phone).putBoolean(AppHelper.walkthroughDoneKey, true).commit();
	}

	/** Opens the home screen on the messages screen, as a tap on a message notification does. */
	static ActivityController<MainActivity> openMessages() {
		Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("VIDEO_URL", "clip.mp4");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, tap).setup();
		ShadowLooper.idleMainLooper();
		return home;
	}

	/** Runs the main looper until the condition holds, while background work goes on; fails after 20 s. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (condition.call()) return;
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	public static int unreadCount(Account a) throws Exception {
		return post("messages/count.json", new JSONObject().put("sessionToken", a.session)).getInt("count");
	}

	static JSONObject post(String path, JSONObject json) throws Exception {
		return new JSONObject(request(path, "application/json", json.toString().getBytes(StandardCharsets.UTF_8)));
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
