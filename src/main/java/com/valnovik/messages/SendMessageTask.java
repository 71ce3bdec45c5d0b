/*
 * Uploads one video to a list of recipients and then updates the sentbox database and row.
 * onPreExecute posts ShowUploadProgressRunnable. doInBackground sends the file as multipart with
 * the profile id and session token, takes the stored path from the JSON reply, and posts a JSON
 * body with sender, count, path and recipient lists. onPostExecute posts
 * HideUploadProgressRunnable and, when uploadSucceeded is set, marks the row as sent.
 * doInBackground returns null on every path, so results reach the UI side only through the
 * adapter's uploadSucceeded and uploadStatus fields.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.valnovik.contacts.SendContactsData;
import com.valnovik.files.AppHelper;
import com.valnovik.logging.ReelLog;
import com.valnovik.network.ApiClient;
import com.valnovik.network.MultipartUploader;
import com.peltavia.database.SentboxDao;
import com.peltavia.groups.GroupSyncManager;
import com.reelmessenger.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task to send messages to contacts.
 */
class SendMessageTask extends AsyncTask<MessageViewHolder, Void, MessageViewHolder> {

	/**
	 * Uploads in two requests. The first sends the video file and returns its stored path. The
	 * second sends that path with the sender and recipients.
	 */
	Activity activity;
	private String filePath;
	ArrayList<SendContactsData> items;
	private int messageId;
	private int videoCount = 0;
	private boolean removeOnSend = false;
	/**
	 * Index into adapter.items of the row being resent. It stays -1 only if the constructor's
	 * assignments throw first.
	 */
	int position = -1;
	final MessageListAdapter adapter;

	public SendMessageTask(MessageListAdapter adapter,ArrayList<SendContactsData> items, String filePath,
						   int messageId, int videoCount, Activity activity, int position) {
		super();
		this.adapter = adapter;
		try {
			this.items = items;
			this.filePath = filePath;
			this.messageId = messageId;
			this.videoCount = videoCount;
			this.activity = activity;
			this.position = position;
			// The static lastVideoPath is written before anything is sent.
			MessageListAdapter.lastVideoPath = filePath;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Sends messages in the background thread.
	 */
	@Override
	protected MessageViewHolder doInBackground(MessageViewHolder... messageViewHolder) {
		SharedPreferences sessionPreferences = null;

		SentboxDao sentboxDao = new SentboxDao(activity);
		try {
			sentboxDao.open();

			sessionPreferences = PreferenceManager
					.getDefaultSharedPreferences(activity);

			// Holds the file path while the upload runs. onPostExecute replaces it with
			// "completed".
			adapter.uploadStatus = filePath;

			String sessionTokenKey = sessionPreferences.getString(
					AppHelper.sessionTokenKey, null);
			// First request: a multipart form with id, sessionToken and the video file under
			// videoKey.
			MultipartUploader sendMsgUpload1 = new MultipartUploader(
					"https://api.videochat.example/messages/androidSend1.json", "UTF-8");
			// "" + null yields the text "null", so a missing session token is sent as "null".
			sendMsgUpload1.addFormField(
					"id",
					""
							+ sessionPreferences.getString(
									AppHelper.profileIdKey, null));
			sendMsgUpload1.addFormField("sessionToken", ""
					+ sessionTokenKey);
			sendMsgUpload1.addFile(AppHelper.videoKey, new File(filePath));

			// readResponse completes the request. A null reply skips both JSON steps, and the
			// method returns null with no status change.
			String sendMsgResponse1 = sendMsgUpload1.readResponse();
			ReelLog.debug("TAG", "2 SEND VIDEO RESPONSE:-"
					+ sendMsgResponse1);
			if (sendMsgResponse1 != null) {
				JSONObject sendMessageResponseObject1 = new JSONObject(
						sendMsgResponse1);
				// The reply must be a JSON object with a boolean "status", and a false value stops
				// here. A non-JSON reply throws into the catch below.
				boolean messageStatus = sendMessageResponseObject1
						.getBoolean("status");
				if (messageStatus == true) {
					String path = sendMessageResponseObject1
							.getString(AppHelper.videoKey);

					JSONObject sendMsgObject2 = new JSONObject();
					sendMsgObject2
							.put("sessionToken",
									""
											+ sessionPreferences
													.getString(
															AppHelper.sessionTokenKey,
															null));
					sendMsgObject2
							.put(AppHelper.fromUserKey,
									sessionPreferences.getString(
											AppHelper.profileIdKey, null));
					sendMsgObject2.put(AppHelper.fromNumberKey,
							sessionPreferences.getString(
									AppHelper.phoneNumberKey, null));
					// videoCount is sent as a string under countKey.
					sendMsgObject2.put(AppHelper.countKey, ""
							+ videoCount);
					if (path != null) {
						sendMsgObject2.put(AppHelper.videoKey, ""
								+ path);
					}
					// Builds two parallel arrays with one entry per recipient, in items order. Ids
					// come from getPhoneNumber, with "0" sent as an empty string, and numbers come
					// from getStatus. For example, phone numbers "0" and "42" give ["", "42"].
					JSONArray idArray = new JSONArray();
					JSONArray messageArray = new JSONArray();
					for (int i = 0; i < items.size(); i++) {
						SendContactsData recipient = items.get(i);
						if (recipient.getPhoneNumber().equals("0"))
							idArray.put("");
						else
							idArray.put(recipient.getPhoneNumber());
						messageArray.put(recipient.getStatus());
					}

					sendMsgObject2.put(AppHelper.toUserKey, idArray);
					sendMsgObject2.put(AppHelper.toNumberKey, messageArray);
					String sendMsgResponse2 = new ApiClient()
							.postJson(
									"https://api.videochat.example/messages/androidSend2.json",
									sendMsgObject2, getClass()
											.getSimpleName());
					if (sendMsgResponse2 != null) {
						// Throws if the response is not valid JSON
						JSONObject sendMessageResponseObject2 = new JSONObject(
								sendMsgResponse2);

						// Success is judged by the raw reply containing the text "true" anywhere,
						// once the parse above has shown it is valid JSON.
						if (sendMsgResponse2.contains("true")) {
							for (int i = 0; i < items.size(); i++) {
								SendContactsData item = items.get(i);
								// Each recipient's record, keyed by profile id, is set to 1 here.
								// HideUploadProgressRunnable later overwrites it with 3 for every
								// recipient once onPostExecute posts it.
								sentboxDao.updateSendStatus(
										item.getProfileId(), 1);
							}

							adapter.uploadSucceeded = true;
							new File(filePath).exists();
						}

					}

					// Returns after the second request whether or not it succeeded. The outcome
					// travels in uploadSucceeded.
					return null;
				}
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		} finally {
			// The connection opened at the start closes on every path, including the early
			// returns.
			sentboxDao.close();
		}

		return null;
	}

	/**
	 * Update the sent status of message upon successful or erroneous upload.
	 */
	@Override
	protected void onPostExecute(MessageViewHolder holder) {
		super.onPostExecute(holder);

		try {

			// Queued on the adapter's handler, so the status write and hiding the bar run as a
			// separate message, not inside this call.
			adapter.handler.post(new HideUploadProgressRunnable(this));

			adapter.uploadStatus = "completed";
			if (this.removeOnSend == true) {
				if (adapter.items != null) {
					adapter.items.remove(position);
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();

					SentboxDao sentboxDao = new SentboxDao(activity);
					try {
						sentboxDao.open();
						sentboxDao.deleteById(messageId);
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						sentboxDao.close();
					}
				}
			} else {
				// Reads the adapter-wide flag that doInBackground sets after a successful second
				// request.
				if (adapter.uploadSucceeded == true) {
					ConversationRecord currentItem = adapter.items
							.get(position);
					if (currentItem != null) {
						// The in-memory record is set to 3 and stored back at the same position,
						// so the next getView shows the sent label.
						currentItem.setSendStatus(3);
						adapter.items.set(position, currentItem);

						SentboxDao sentboxDao = new SentboxDao(activity);
						try {
							sentboxDao.open();

							// Uses the record's time as the sentbox key, the same value
							// ResendClickListener put into profileId.
							sentboxDao.updateSendStatus(
									currentItem.getTime(),
									1);

						} catch (Exception exception) {
							exception.printStackTrace();

						} finally {
							sentboxDao.close();
						}

						// Updates currentHolder's views at once with the same values getView uses
						// for status 3.
						if (currentItem.getSendStatus() == 3) {
							adapter.currentHolder.resendView
									.setVisibility(View.GONE);
							adapter.currentHolder.statusView
									.setVisibility(View.VISIBLE);
							adapter.currentHolder.statusView.setText(this.activity
									.getResources().getString(
											R.string.label_sent_on));
							adapter.currentHolder.statusView.setTextColor(this.activity
									.getResources().getColor(R.color.black));
							adapter.currentHolder.failedView.setVisibility(View.GONE);
						}

						// Both notify calls make the list redraw from the updated items.
						adapter.notifyDataSetChanged();
						adapter.notifyDataSetInvalidated();

						// Afterwards loadInbox and syncGroups are called with the activity on the
						// UI thread.
						new MessageCounter().loadInbox(activity);

						new GroupSyncManager().syncGroups(activity);
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Shows the shared progress bar before the background work begins.
		adapter.handler.post(new ShowUploadProgressRunnable(this));
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

		adapter.uploadStatus = "Uploading";
	}
}
