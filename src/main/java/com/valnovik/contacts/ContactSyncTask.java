/*
 * Syncs the phone book with the server on a background thread. Each phone row from the contacts
 * provider is normalised to E.164, and numbers not already in the local contacts database are
 * stored there along with their SHA-1 hash. The hashes are posted with the session token and
 * profile id. The reply lists registered users, whose ids, statuses and downscaled profile
 * pictures are written back by hash, and blocked ids, which are flagged in the database.
 * doInBackground runs this pass, and onPostExecute then refreshes the contacts screen.
 */
package com.valnovik.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Contacts.People;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnovik.files.AppHelper;
import com.valnovik.files.PhoneNumberHelper;
import com.valnovik.network.ApiClient;
import com.peltavia.database.ContactsDao;
import com.peltavia.hash.StringHasher;

class ContactSyncTask extends AsyncTask<Void, Void, String> {

	private Activity activity;

	final ContactLoader owner;
	
	private final String TAG = ContactSyncTask.class.getSimpleName();

	public ContactSyncTask(ContactLoader paramContactLoader,
			Activity paramActivity) {
		this.owner = paramContactLoader;
		try {
			activity = paramActivity;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Decodes the image at url with the given options and closes the stream afterwards; returns
	 * null if the stream cannot be opened, decoding fails or an IOException occurs.
	 */
	private Bitmap fetchBitmap(String url, BitmapFactory.Options options) {
		Bitmap ret = null;
		try {

			InputStream in = openImageStream(url);

			if (in != null) {
				ret = BitmapFactory.decodeStream(in, null, options);
				in.close();
			}
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * Compresses the bitmap to PNG bytes in memory and writes them to <hash>.jpg in the images
	 * directory, creating the directory if needed; returns the absolute path, or null if any step
	 * fails.
	 */
	private String saveBitmapToFile(String shaPhone, Bitmap bitmap) {

		String fileName = null;
		try {
			System.gc();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

			FileOutputStream output;

			File imageDir = new File(AppHelper.imagesDir);

			if (!imageDir.exists()) {
				imageDir.mkdirs();
			}

			File file = new File(imageDir.getAbsolutePath() + File.separator
					+ shaPhone + ".jpg");

			// The canonical paths are compared with a trailing separator, so a name that resolves
			// outside the images directory, or into a sibling such as images2, returns null.
			String basePath = imageDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			if (!file.getCanonicalPath().startsWith(basePath)) {
				return null;
			}

			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			try {
				output = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				output = null;
				e.printStackTrace();
			}
			try {
				output.write(stream.toByteArray());
				output.close();
				fileName = file.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Returns the saved path, or null when shaPhone or url is null, url is empty, or the download
	 * or save fails.
	 */
	private String downloadAndSaveImage(String shaPhone, String url) {
		String fileName = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 4 keeps every fourth pixel in each direction, so an 800x600 picture
			// decodes to 200x150, a sixteenth of the memory.
			options.inSampleSize = 4;
			if (shaPhone != null && url != null && url.length() > 0) {
				Bitmap bitmap = fetchBitmap(url, options);
				if (bitmap != null) {
					fileName = saveBitmapToFile(shaPhone, bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Sends a GET request and returns the body stream only on HTTP 200; any other status or a
	 * connection error gives null, and a malformed url throws to the caller.
	 */
	private InputStream openImageStream(String url)
			throws MalformedURLException {
		InputStream in = null;
		URL imageUrl = new URL(url);
		try {
			HttpURLConnection con = (HttpURLConnection) imageUrl
					.openConnection();
			con.setRequestMethod("GET");
			con.connect();

			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = con.getInputStream();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Returns the raw server reply, or null if no contacts had a number, the post got no reply, or
	 * an exception occurred before the post returned. An exception ends the pass but keeps rows
	 * already written; the DAO is closed in finally.
	 */
	protected String syncContacts(Void... params) {
		ContactsDao contactsDao = new ContactsDao(activity);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		Cursor personPhoneCursor = null;
		String response = null;
		try {
			contactsDao.open();
			ArrayList<ContactEntry> contactList = new ArrayList<ContactEntry>(0);
			
			Uri contactsQueryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			
			ContentResolver contentResolver = activity.getContentResolver();
			
			personPhoneCursor = contentResolver.query(contactsQueryUri, null, null, null,
					null);

			// Rows with a null number, and rows that throw, are skipped so the scan continues; a
			// contact with several numbers gives one entry per number.
			while (personPhoneCursor.moveToNext()) {
				try {

					String name = personPhoneCursor.getString(personPhoneCursor
							.getColumnIndex(People.DISPLAY_NAME));
					String unformattedPhoneNumber = personPhoneCursor
							.getString(personPhoneCursor
									.getColumnIndex(Phone.NUMBER));
					String imagePath = personPhoneCursor
							.getString(personPhoneCursor
									.getColumnIndex(Phone.PHOTO_URI));

					if (unformattedPhoneNumber != null) {

						ContactEntry user = new ContactEntry();
						user.setName(name);
						// Only brackets, dashes and spaces are removed, so "+1 (555) 123-4567"
						// becomes "+15551234567" and other separators such as dots remain.
						user.setPhone(unformattedPhoneNumber.replace("(", "")
								.replace(")", "").replace("-", "")
								.replace(" ", ""));
						user.setImagePath(imagePath);
						user.setPhotoFlag(0);

						contactList.add(user);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			personPhoneCursor.close();

			JSONArray checkList = null;

			if (contactList != null && contactList.size() > 0) {
				ApiClient apiClient = new ApiClient();
				JSONObject contactsJsonObject = new JSONObject();

				contactsJsonObject.put("sessionToken", sharedPreferences
						.getString(AppHelper.sessionTokenKey, null));

				checkList = new JSONArray();

				for (int i = 0; i < contactList.size(); i++) {

					String unformattedNumberLocal = contactList.get(i)
							.getPhone();

					String phoneE164 = null;

					// Every branch formats the number using the ISO country code saved in
					// preferences; only the leading-zero branch changes the number first.
					if (unformattedNumberLocal.startsWith("+")) {

						phoneE164 = PhoneNumberHelper.formatPhoneNumberE164(
								activity, unformattedNumberLocal,
								sharedPreferences.getString(AppHelper.isoCodeKey,
										null));

					} else if (unformattedNumberLocal.startsWith("0")) {

						// Drop leading zeros; numbers longer than ten digits are taken as international
						unformattedNumberLocal = unformattedNumberLocal
								.replaceAll("^0*", "");

						// For example, "00441234567890" becomes "441234567890", which has twelve
						// digits and gains "+"; "0123456789" becomes "123456789" and stays local.
						if (unformattedNumberLocal.length() > 10) {
							unformattedNumberLocal = "+"
									+ unformattedNumberLocal;
						}

						phoneE164 = PhoneNumberHelper.formatPhoneNumberE164(
								activity, unformattedNumberLocal,
								sharedPreferences.getString(AppHelper.isoCodeKey,
										null));

					} else {
						phoneE164 = PhoneNumberHelper.formatPhoneNumberE164(
								activity, unformattedNumberLocal,
								sharedPreferences.getString(AppHelper.isoCodeKey,
										null));

					}

					// Numbers the helper cannot format go into neither the check list nor the
					// database.
					if (phoneE164 != null) {

						// The server receives only this hash, and updateBySha1 later matches the
						// reply's "phone" field against it.
						String shaPhone = StringHasher
								.computeSha1(phoneE164);

						checkList.put(shaPhone);

						Cursor cursor = contactsDao
								.findByContactNumber(phoneE164);

						// The hash is sent for every number, but a row is inserted only when the
						// number is not stored yet, so existing rows keep their data.
						if (cursor.getCount() == 0) {

							ContactEntry contactItem = contactList.get(i);

							contactsDao.insertContact(phoneE164,
									contactItem.getName(),
									contactItem.getImagePath(),
									contactItem.getPhotoFlag(), 0,
									contactItem.getStatus(),
									contactItem.getContactId(), shaPhone, getClass().getSimpleName());

						}
						cursor.close();
					}

				}

				contactsJsonObject.put(AppHelper.checkListKey, checkList);

				contactsJsonObject.put(AppHelper.myIdKey,
						sharedPreferences.getString(AppHelper.profileIdKey, null));

				response = apiClient.postJson(
						"https://api.chatapp.example/users/userList.json",
						contactsJsonObject, getClass().getSimpleName());

				if (response == null)
					return response;

				JSONObject dataObject = null;

				JSONArray userList = null;
				JSONArray blockedList = null;

				ArrayList<String> shaNumbers = new ArrayList<String>(0);

				dataObject = new JSONObject(response);

				// getJSONArray throws when the key is missing, which ends the pass through the
				// outer catch.
				userList = dataObject.getJSONArray(AppHelper.userPresentKey);

				shaNumbers = new ArrayList<String>(0);

				if (userList != null && userList.length() > 0) {

					for (int i = 0; i < userList.length(); i++) {

						JSONObject data = userList.getJSONObject(i);

						JSONObject users = data.getJSONObject(AppHelper.usersKey);
						ContactEntry user = new ContactEntry();
						user.setContactId(users.getInt("id"));
						user.setImagePath(users.getString("profilePic"));
						user.setSha1(users.getString("phone"));
						user.setStatus(users.getString("status"));
						user.setPhotoFlag(1);

						String filename = null;

						try {

							// A picture is fetched only if profilePic is non-empty and not the
							// text "null"; otherwise filename stays null.
							if (users.getString("profilePic") != null
									&& users.getString("profilePic").length() > 0
									&& !users.getString("profilePic").equals(
											"null")) {

								String url = "https://api.chatapp.example/uploads/images/"
										+ users.getString("profilePic");

								filename = downloadAndSaveImage(
										users.getString("phone"), url);

								com.valnovik.logging.ReelLog
										.debug(getClass().getSimpleName(),
												"Image Path from server ="
														+ users.getString("profilePic"));

								com.valnovik.logging.ReelLog
										.debug(getClass().getSimpleName(),
												"stored Image Path =" + filename);

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						// Runs even if the download failed. It writes the id, status, saved path
						// (or null) and flag 1 to the row with this hash.
						contactsDao.updateBySha1(users.getString("phone"),
								users.getInt("id"), filename,
								users.getString("status"), 1);

					}

				}

				blockedList = dataObject
						.getJSONArray(AppHelper.blockedUserKey);

				if (blockedList != null && blockedList.length() > 0) {
					for (int i = 0; i < blockedList.length(); i++) {
						JSONObject blockedEntry = blockedList.getJSONObject(i);
						JSONObject blockedObject = blockedEntry
								.getJSONObject(AppHelper.blockedKey);
						String blockedNumberString = blockedObject
								.getString(AppHelper.blockedIdKey);
						contactsDao.setBlocked(blockedNumberString, 1);

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			contactsDao.close();
		}

		return response;
	}

	/**
	 * Runs on the UI thread. It refreshes the contacts list only while the contacts screen is shown.
	 */
	protected void handleSyncResult(String response) {
		super.onPostExecute(response);

		try {
			if (AppHelper.isContactsScreenShown)
				ContactsFragment.refreshContactList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AsyncTask calls this on a worker thread and passes its result to onPostExecute on the UI
	 * thread.
	 */
	@Override
	protected String doInBackground(Void... params) {
		return syncContacts(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleSyncResult(result);
	}

}
