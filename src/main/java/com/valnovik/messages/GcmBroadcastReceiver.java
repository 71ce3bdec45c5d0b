/*
 * Handles incoming push broadcasts. A broadcast with the video extra is parsed as JSON: a friend
 * payload just shows a notification; otherwise fields are read with null or 0 defaults. The video
 * is then handed to MessagesFragment if it is visible, or else, once the inbox and tracker checks
 * pass, it shows a notification and appends a ContactInfo to AppHelper.contactInfoList. A viewed
 * extra marks a sentbox entry watched with the current timestamp. Both notification methods post
 * with id 11, so each new one replaces the last.
 */
package com.valnovik.messages;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v4.app.NotificationCompat;

import com.valnovik.files.AppHelper;
import com.valnovik.model.ContactInfo;
import com.valnovik.slide.MainActivity;
import com.peltavia.database.InboxDao;
import com.peltavia.database.SentboxDao;
import com.reelmessenger.R;

import java.util.List;

import org.json.JSONObject;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	/**
	 * Reassigned on every notification call; it holds no state between broadcasts.
	 */
	private NotificationManager notificationManager = null;

	private void showNotification(String message, Context context) {
		try {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Request code 0 with FLAG_UPDATE_CURRENT makes both methods share one PendingIntent,
			// so extras from the newest notification overwrite older ones.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(message);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getResources().getString(R.string.app_name)).setStyle(bigTextStyle).setContentText(message);
			builder.setContentIntent(pendingIntent);
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			builder.setSound(alarmSound);

			notificationManager.notify(11, builder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showVideoNotification(String message, String videoUrl, Context context) {
		try {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("VIDEO_URL", videoUrl);
			// Because of that shared PendingIntent, tapping opens MainActivity with the most
			// recent VIDEO_URL.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(message);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getResources().getString(R.string.app_name)).setStyle(bigTextStyle).setContentText(message);
			builder.setContentIntent(pendingIntent);
			Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			builder.setSound(alarmSound);

			notificationManager.notify(11, builder.build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// The extra is a JSON string; malformed JSON throws into the outer catch and the
			// broadcast is ignored.
			if (intent.hasExtra(AppHelper.videoKey)) {
				String data = intent.getStringExtra(AppHelper.videoKey);
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.has(AppHelper.friendKey)) {
					String msg = jsonObject.getString(AppHelper.friendKey);
					showNotification(msg, context);
				} else {
					// Absent keys leave these null or 0, so a payload without a message id is
					// looked up as id 0.
					String videourl = null, senderId = null;
					int count = 0, msgId = 0;
					if (jsonObject.has(AppHelper.videoKey))
						videourl = jsonObject.getString(AppHelper.videoKey);

					if (jsonObject.has(AppHelper.fromKey))
						senderId = jsonObject.getString(AppHelper.fromKey);

					if (jsonObject.has(AppHelper.countKey))
						count = jsonObject.getInt(AppHelper.countKey);

					if (jsonObject.has(AppHelper.messageIdKey))
						msgId = jsonObject.getInt(AppHelper.messageIdKey);

					String senderNumber = null, message = null, thumbPath = null;
					if (jsonObject.has(AppHelper.fromDetailKey))
						senderNumber = jsonObject.getString(AppHelper.fromDetailKey);

					if (jsonObject.has(AppHelper.textKey))
						message = jsonObject.getString(AppHelper.textKey);

					if (jsonObject.has(AppHelper.imageFilePathKey))
						thumbPath = jsonObject.getString(AppHelper.imageFilePathKey);

					// Group payloads notify with the text, which may be null, and still go on to
					// the video handling below.
					if (jsonObject.has(AppHelper.groupKey)) {
						showNotification(message, context);
					}

					// While the fragment is visible, the message goes straight to it with no inbox
					// check and no notification.
					if (MessagesFragment.visible) {
						if (videourl != null)
							MessagesFragment.addContactMessage(videourl, senderId, count, msgId, thumbPath);
					} else {
						if (videourl != null) {
							InboxDao dao = new InboxDao(context);
							try {
								dao.open();
								Cursor cursor = dao.findByMessageId(msgId);
								int found = cursor.getCount();
								cursor.close();
								// Continues only when no inbox row already has this message id.
								if (found == 0) {
									List<String> list = TrackerFile.readTrackerIds();
									// A null tracker list does nothing; an empty list always
									// notifies; otherwise it notifies only if the list lacks this
									// video URL.
									if (list != null) {
										if (list.size() > 0) {
											if (!list.contains(videourl)) {
												showVideoNotification(message, videourl, context);
												ContactInfo contactInfo = new ContactInfo();
												contactInfo.setVideoFileName(videourl);
												contactInfo.setContactId(senderId);
												contactInfo.setPlayCount(count);
												contactInfo.setThumbPath(thumbPath);
												contactInfo.setSenderNumber(senderNumber);
												contactInfo.setMessageId(msgId);
												AppHelper.contactInfoList.add(contactInfo);
											}
										} else {
											showVideoNotification(message, videourl, context);
											ContactInfo contactInfo = new ContactInfo();
											contactInfo.setVideoFileName(videourl);
											contactInfo.setContactId(senderId);
											contactInfo.setPlayCount(count);
											contactInfo.setThumbPath(thumbPath);
											contactInfo.setSenderNumber(senderNumber);
											contactInfo.setMessageId(msgId);
											AppHelper.contactInfoList.add(contactInfo);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								// Closed in finally so the inbox stays closed even when the lookup
								// throws.
								dao.close();
							}
						}
					}
				}
			} else if (intent.hasExtra(AppHelper.viewedKey)) {
				String key = intent.getStringExtra(AppHelper.viewedKey);
				JSONObject object = new JSONObject(key);
				// A missing viewId makes getInt throw into the outer catch, so the sentbox is not
				// opened.
				int viewId = object.getInt("viewId");
				SentboxDao sentboxDao = new SentboxDao(context);
				sentboxDao.open();
				sentboxDao.markWatched(viewId, AppHelper.currentTimestamp());
				sentboxDao.close();
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
