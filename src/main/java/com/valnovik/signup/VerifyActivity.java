/*
 * Runs the verification-code step of signup and holds the state its helper classes share. onCreate
 * loads the stored phone number, wires the next, back and resend buttons to onClick and starts a
 * two-minute ResendTimer. Next submits the typed code, whose callback then registers the device or
 * runs PostVerifyTask; resend posts the phone number again. Package-private fields such as prefs,
 * progressBar, timerRunning, pendingAction and the two bitmaps are read and written directly by
 * the callbacks, the timer, the task and the download thread.
 */
package com.valnovik.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;
import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.valnovik.logging.UpdateHelper;
import com.valnovik.network.NetworkUtils;
import com.valnovik.network.INetworkAction;
import com.peltavia.application.ReelApplication;
import com.reelmessenger.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class VerifyActivity extends Activity implements View.OnClickListener {

	private TextView nextButton, backButton;
	private TextView phoneText = null;
	private EditText codeInput = null;
	/**
	 * Default shared preferences, set in onCreate; the phone number, request id and session data
	 * pass between classes through it.
	 */
	SharedPreferences prefs = null;
	private String phoneNumber = null;
	ProgressBar progressBar = null;
	boolean isSignedUp = false;
	/**
	 * Starts at -1; UserDataCallback acts only on 0 or 1.
	 */
	int pendingAction = -1;
	TextView timerText, resendButton;
	/**
	 * True from ResendTimer's first tick until onFinish; onClick sends no new code while it is
	 * set.
	 */
	boolean timerRunning = false;
	Tracker tracker;
	/**
	 * Same object as this, set in onCreate and used as the Context by the helper classes.
	 */
	Activity activity;
	/**
	 * ImageDownloadThread writes downloadedBitmap; UserDataCallback copies it into photoBitmap and
	 * saves that.
	 */
	Bitmap downloadedBitmap, photoBitmap;
	/** Set by ImageDownloadThread when it ends, with or without a picture. */
	volatile boolean downloadFinished = false;
	/**
	 * prefsEditor is created once in onCreate and reused for several commits; each PromoCodeTask
	 * result replaces promoPrefsEditor.
	 */
	SharedPreferences.Editor prefsEditor, promoPrefsEditor;
	public static final String prefsKey = AppHelper.messageTextKey;
	ResendTimer resendTimer;

	/**
	 * Registers the device for the stored phone number, sending the saved push registration id (or
	 * an empty one) and the Android ID; VerifyCallback receives the reply.
	 */
	final void registerDevice() {
		progressBar.setVisibility(View.VISIBLE);
		String phoneNumber = prefs.getString(AppHelper.phoneNumberKey, null);
		String pushMessagingId = getRegistrationId(activity);
		String token = Settings.Secure.getString(activity.getBaseContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("https://api.chatapp.example")
				.setConverter(new GsonConverter(new Gson())).build();

		restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);
		INetworkAction networkAction = restAdapter
				.create(INetworkAction.class);
		networkAction.registerUser(phoneNumber, pushMessagingId, token, "", new VerifyCallback(this));
	}

	/**
	 * Only starts ImageDownloadThread and always returns null; the picture arrives later in
	 * downloadedBitmap, and downloadFinished marks the end.
	 */
	final Bitmap loadImage(String imgUrl, BitmapFactory.Options options) {
		try {
			new ImageDownloadThread(this, imgUrl, options).start();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Reads the push registration id from the CreateProfile preferences file and returns it only
	 * if the version saved with it equals the current version code. A missing id gives an empty
	 * string, and a missing version is read as Integer.MIN_VALUE for the comparison. If reading
	 * the version throws, the id is still returned.
	 */
	String getRegistrationId(Context context) {
		final SharedPreferences prefs = getPrefs(context);
		String registrationId = prefs.getString("registration_id", "");
		if (registrationId.isEmpty()) {

			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		try {
			int registeredVersion = prefs.getInt("appVersion",
					Integer.MIN_VALUE);
			int currentVersion = UpdateHelper.getVersionCode(context);
			if (registeredVersion != currentVersion) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			tracker.send(MapBuilder.createException(
					new StandardExceptionParser(activity, null).getDescription(Thread.currentThread().getName(),
							e), Boolean.valueOf(false)).build());
		}

		return registrationId;
	}

	/**
	 * Opens the private preferences file named after CreateProfile's simple class name.
	 */
	private SharedPreferences getPrefs(Context c) {
		return getSharedPreferences(CreateProfile.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 to imagesDir/<phoneNumber>.jpg, creating the
	 * directory if needed and replacing any older file. It returns the absolute path, or null if
	 * any step fails. The name comes from the phoneNumber field read in onCreate, so each number
	 * keeps one picture.
	 */
	String saveBitmap(Bitmap bitmap) {
		String destinationPath = null;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			File dir = new File(AppHelper.imagesDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			/* Save the profile picture in a new file */
			File picFile = new File(
					new StringBuilder().append(dir.getAbsolutePath())
							.append(File.separator).append(phoneNumber)
							.append(".jpg").toString());

			/*
			 * If the file does not exist, create a new file and store profile
			 * picture
			 */
			try {
				picFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(picFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			try {
				fileOutputStream.write(stream.toByteArray());
				fileOutputStream.close();
				// The path is set only after both write and close succeed.
				destinationPath = picFile.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fileOutputStream.close();
				} catch (IOException e2) {
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			tracker.send(MapBuilder.createException(
					new StandardExceptionParser(activity, null).getDescription(Thread.currentThread().getName(),
							e), Boolean.valueOf(false)).build());
		}
		return destinationPath;

	}

	/**
	 * Requests the user record for the given session token; UserDataCallback handles the reply.
	 */
	void fetchUserData(final String token) {

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("https://api.chatapp.example")
				.setConverter(new GsonConverter(new Gson())).build();
		restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

		INetworkAction networkAction = restAdapter
				.create(INetworkAction.class);

		networkAction.getUserData(token, new UserDataCallback(this));

	}

	/**
	 * Returns the body stream only for HTTP 200; another status or a connection error yields null.
	 * The caller closes the stream.
	 */
	InputStream openUrlStream(String urlString) throws MalformedURLException {
		URL url = new URL(urlString);
		InputStream stream = null;
		try {
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();

			if (con.getResponseCode() == 200) {

				stream = con.getInputStream();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return stream;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Zero for both animations turns off the transition when leaving this screen.
		overridePendingTransition(0, 0);
	}

	/**
	 * Shows the phone progress bar and posts the number again; PhoneNumberCallback hides the bar
	 * and stores the new request id.
	 */
	private void sendPhoneNumber(String phoneNumber) {
		ProgressBar phoneProgress = (ProgressBar) activity
				.findViewById(R.id.phoneNumberProgressBarId);

		phoneProgress.setVisibility(View.VISIBLE);

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("https://api.chatapp.example")
				.setConverter(new GsonConverter(new Gson())).build();
		restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

		INetworkAction networkAction = restAdapter
				.create(INetworkAction.class);

		networkAction.postPhoneNumber(phoneNumber, new PhoneNumberCallback(this, phoneProgress, phoneNumber));
	}

	/**
	 * Sends the code with the request id PhoneNumberCallback stored; if none is stored, the
	 * literal default is sent in its place.
	 */
	private void submitVerificationCode(String vCode) {
		progressBar.setVisibility(View.VISIBLE);

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setEndpoint("https://api.chatapp.example").build();

		restAdapter.setLogLevel(RestAdapter.LogLevel.NONE);

		INetworkAction networkAction = restAdapter
				.create(INetworkAction.class);
		networkAction.postVerificationCode(
				prefs.getString(AppHelper.requestCodeKey, "11"), vCode,
				new VerificationCodeCallback(this));

	}

	@Override
	public void onClick(View v) {
		try {
			// Read on every click, though only the next button uses it.
			String vCodeString = codeInput.getText().toString();
			switch (v.getId()) {
			case R.id.nextV:
				// An empty field shows a prompt instead of sending anything.
				if (vCodeString != null && vCodeString.length() > 0) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						submitVerificationCode(vCodeString);
					} else {
						DialogUtils
						.showDialog(activity,
								getResources()
										.getString(
												R.string.error_message_check_network));
					}

				} else {
					DialogUtils
							.showDialog(activity,
									getResources()
											.getString(
													R.string.label_enter_verification_code));
				}
				break;
			case R.id.backV:
				Intent i = new Intent(this, MyPhoneActivity.class);
				startActivity(i);
				finish();
				break;
			case R.id.sendCode:
				// While the countdown runs a tap does nothing. After onFinish a tap resends the
				// code and starts a new 120000 ms timer that ticks every 1000 ms, two minutes in
				// one-second steps.
				if (!timerRunning) {
					timerText.setVisibility(View.VISIBLE);
					String storedPhoneNumber = prefs.getString(
							AppHelper.phoneNumberKey, null);
					sendPhoneNumber(storedPhoneNumber);
					// The toast appears at once, before the server has replied.
					Toast.makeText(
							activity,
							getResources().getString(
									R.string.msg_verify_success),
							Toast.LENGTH_LONG).show();
					resendTimer = new ResendTimer(this, 120000, 1000);
					resendTimer.start();
				}

				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			tracker.send(MapBuilder.createException(
					new StandardExceptionParser(activity, null).getDescription(Thread.currentThread().getName(),
							e), Boolean.valueOf(false)).build());
		}

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.verify);

		try {
			activity = this;
			tracker = ((ReelApplication) getApplication()).getTracker();
			prefs = PreferenceManager.getDefaultSharedPreferences(activity);

			// One editor for the activity's life; UserDataCallback commits through it.
			prefsEditor = prefs.edit();

			phoneText = (TextView) findViewById(R.id.verificationPhoneTextView3);
			timerText = (TextView) findViewById(R.id.xtxtUserUnderstand);
			codeInput = (EditText) findViewById(R.id.verifyCodeEditTextId);
			progressBar = (ProgressBar) findViewById(R.id.verifyProgressBarId);
			nextButton = (TextView) findViewById(R.id.nextV);
			backButton = (TextView) findViewById(R.id.backV);
			resendButton = (TextView) findViewById(R.id.sendCode);

			timerText.setVisibility(View.GONE);

			nextButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			resendButton.setOnClickListener(this);

			// Also fills the field saveBitmap uses for the file name; with no stored number the
			// label keeps its layout text.
			phoneNumber = prefs.getString(AppHelper.phoneNumberKey, null);
			if (phoneNumber != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(
						getResources().getString(
								R.string.message_verification_msg)).append(" ")
						.append(phoneNumber);
				phoneText.setText(sb.toString());
			}

			// timerRunning is still false in a fresh instance, so this countdown always starts.
			resendTimer = new ResendTimer(this, 120000, 1000);
			if (!timerRunning) {
				timerText.setVisibility(View.VISIBLE);
				resendTimer.start();
			}

			// Without a network only a dialog appears; the screen stays open.
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				DialogUtils
						.showDialog(activity,
								activity.getResources().getString(
												R.string.error_message_check_network));
			}

		} catch (Exception e) {
			e.printStackTrace();
			tracker.send(MapBuilder.createException(
					new StandardExceptionParser(activity, null).getDescription(Thread.currentThread().getName(),
							e), Boolean.valueOf(false)).build());
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		AppHelper.trackActivityStart(activity);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppHelper.trackActivityStop(activity);
	}

}
