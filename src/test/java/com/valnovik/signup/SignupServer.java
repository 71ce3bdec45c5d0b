package com.valnovik.signup;

import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

/**
 * The stand-in server as the user and other devices see it: the text message with the code (its
 * log), direct calls, and waiting for the app's replies on the main looper.
 */
public class SignupServer {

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

	/** Runs the main looper until the condition holds, failing after 20 seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			ShadowLooper.idleMainLooper();
			// The launcher's route sets the main thread's interrupt flag when it ends.
			Thread.interrupted();
			Thread.sleep(20);
		}
	}

	/** A user signed up as the sign-up screens do it: id, sessionToken, exist, firstName, phone. */
	public static JSONObject signUp() throws Exception {
		String phone = "+1" + newNationalNumber();
		String requestId = post("users/nexmo_verify.json", new JSONObject().put("phone", phone)).getString("request_id");
		post("users/verifyMynum.json", new JSONObject().put("request_id", requestId).put("code", codeFor(phone)));
		return post("users/phoneRegister.json", new JSONObject().put("contact", phone)).put("phone", phone);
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
