/*
 * Background task that creates a private group on the server and, on success, records it locally
 * and starts inviting members. The background step posts the admin id, group name and description,
 * plus the session token when one is stored, to groupadmin.json. It uses the fragment's multipart
 * upload when a picture path is set, and a form post otherwise. The response handler parses the
 * JSON, stores the group in PrivateGroupListDao unless a row with its id exists, sets
 * fragment.groupId and the AppHelper picked-group fields, then runs InviteContactsTask.
 * onPreExecute disables the send button and shows progress, and every response path restores both.
 */
package com.valnovik.contacts;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.NameValuePair;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;
import com.valnovik.slide.MainActivity;
import com.peltavia.database.PrivateGroupListDao;
import com.reelmessenger.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

class CreateGroupTask extends AsyncTask {
	final ContactsFragment fragment;
	PrivateGroupListDao database;
	/**
	 * Taken from fragment.groupPicPath when that is set. A non-empty value selects the upload path
	 * and is sent as the image field.
	 */
	String imagePath;

	protected String requestGroupAdmin(final Void... params) {
		String s = null;
		try {
			final List<NameValuePair> list = new ArrayList<NameValuePair>(0);
			// Only the token is optional. The remaining fields are always added, even when their
			// values are null.
			if (fragment.prefs.getString(AppHelper.sessionTokenKey, null) != null) {
				list.add(new BasicNameValuePair("sessionToken", fragment.prefs.getString(AppHelper.sessionTokenKey, null)));
			}
			list.add(new BasicNameValuePair(AppHelper.adminUserIdKey, fragment.prefs.getString(AppHelper.profileIdKey, null)));
			list.add(new BasicNameValuePair(AppHelper.groupNameValueKey, fragment.groupName));
			list.add(new BasicNameValuePair(AppHelper.descriptionKey, fragment.groupDesc));
			if (fragment.groupPicPath != null) {
				imagePath = fragment.groupPicPath;
			}
			// An empty path counts as none, so the plain form post is used.
			if (imagePath != null && imagePath.length() > 0) {
				list.add(new BasicNameValuePair("image", imagePath));
				s = fragment.uploadFiles("https://api.groupchat.example/PrivateGroupMessages/groupadmin.json",
						list);
			} else {
				s = new ApiClient().postForm("https://api.groupchat.example/PrivateGroupMessages/groupadmin.json",
						list);
			}
		} catch (Exception ex) {
			// Any failure leaves s null, which handleGroupResponse treats as no response.
			ex.printStackTrace();
		}
		return s;
	}

	/**
	 * Runs on the UI thread. Whatever the response, the send button is enabled again and the
	 * progress bar hidden.
	 */
	protected void handleGroupResponse(final String s) {
		super.onPostExecute(s);
		if (s != null) {
			try {
				final JSONObject jsonObject = new JSONObject(s);
				if (jsonObject.has("status")) {
					// A false status skips the insert and the invite, and only the finally block
					// runs.
					final boolean success = jsonObject.getBoolean("status");
					if (success) {
						// The id arrives as a string. A non-numeric value throws into the catch
						// below, before any insert or invite.
						final int newGroupId = Integer.parseInt(jsonObject.getString(AppHelper.groupIdResultKey));
						final String adminString = ContactsFragment.hostActivity
								.getResources().getString(R.string.label_admin);
						database = new PrivateGroupListDao(
								ContactsFragment.hostActivity);
						database.open();
						// The new group is stored unless a row with its id is already there.
						final Cursor existing = database.getGroupById(newGroupId);
						if (existing.getCount() == 0) {
							// hh is the 12-hour hour with no AM/PM marker, so 15:04:05 is written
							// as 03:04:05.
							final String format = new SimpleDateFormat(
									"dd-MM-yyyy hh:mm:ss")
									.format(new Date());
							final Calendar calendar = Calendar.getInstance();
							database.insertGroup(format, fragment.groupName,
									adminString, String.valueOf(newGroupId), 0,
									calendar.getTimeInMillis(), fragment.groupPicPath,
									fragment.prefs.getString(AppHelper.profileIdKey, null), 0,
									fragment.groupDesc);
						}
						existing.close();
						// groupId must be set before InviteContactsTask starts, because that task
						// invites members to fragment.groupId.
						fragment.groupId = newGroupId;
						AppHelper.pickedGroupId = fragment.groupId;
						AppHelper.targetGroupName = fragment.groupName;
						new InviteContactsTask(fragment).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
						MainActivity.reloadMainContent();
						fragment.sendButton.setEnabled(true);
						fragment.progressBar.setVisibility(View.GONE);
						Toast.makeText(
								ContactsFragment.hostActivity,
								ContactsFragment.hostActivity.getResources().getString(
										R.string.message_group_created_success),
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				// Closes the dao even when parsing fails after open(), and lets the user try again.
				if (database != null) {
					database.close();
				}
				fragment.sendButton.setEnabled(true);
				fragment.progressBar.setVisibility(View.GONE);
			}
		} else {
			fragment.sendButton.setEnabled(true);
			fragment.progressBar.setVisibility(View.GONE);
		}
	}

	protected Object doInBackground(final Object... params) {
		// Callers pass new Void[0], so the cast holds. The result is the raw response string or
		// null.
		return this.requestGroupAdmin((Void[]) params);
	}

	protected void onPostExecute(final Object o) {
		this.handleGroupResponse((String) o);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		try {
			// Disabling the button keeps a second tap from starting another request while this one
			// runs.
			fragment.sendButton.setEnabled(false);
			fragment.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	CreateGroupTask(final ContactsFragment fragment) {
		super();
		this.fragment = fragment;
	}
}
