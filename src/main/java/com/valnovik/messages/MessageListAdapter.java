/*
 * Builds the rows of the sentbox list from ConversationRecord items and starts resends. getView
 * reuses each row's MessageViewHolder through the view tag, starts an AvatarLoadTask for the
 * picture, and sets the status views from the record's send status. Each resend view gets a
 * ResendClickListener bound to the row position. The adapter also holds state shared by the send
 * path: currentHolder, the uploadSucceeded and uploadStatus fields written by SendMessageTask, and
 * a Handler that tasks and runnables use to post view work to the thread that created the adapter.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnovik.files.SwipeGestureListener;
import com.valnovik.service.UpdateCheckService;
import com.reelmessenger.R;

import java.util.List;

/**
 * Custom adapter for list view displaying messages in sentbox.
 */
public class MessageListAdapter extends ArrayAdapter<ConversationRecord> {

	Activity activity;
	private int itemLayoutId = 0;
	List<ConversationRecord> items = null;
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	private GestureDetector gestureDetector;
	/**
	 * Set to true by SendMessageTask once the second request's reply contains "true". Read by
	 * HideUploadProgressRunnable and SendMessageTask.onPostExecute.
	 */
	boolean uploadSucceeded = false;
	String uploadStatus = null;
	/**
	 * Reassigned on every getView call, so it refers to the holder of the row bound most recently.
	 * ResendClickListener passes it to SendMessageTask, whose onPostExecute updates its views.
	 */
	MessageViewHolder currentHolder = null;
	/**
	 * Static, so all adapters share it. SendMessageTask's constructor writes the path of the file
	 * it is about to upload.
	 */
	public static String lastVideoPath = "";
	/**
	 * Bound to the looper of the thread that constructs the adapter. Background code posts
	 * runnables here to touch views.
	 */
	Handler handler = new Handler();

	public MessageListAdapter(Activity activity, int itemLayoutId,
			List<ConversationRecord> items) {
		super(activity, itemLayoutId, items);

		try {
			this.activity = activity;
			this.itemLayoutId = itemLayoutId;
			this.items = items;
			gestureDetector = new GestureDetector(activity,
					new SwipeGestureListener());
			
			DisplayMetrics metrics = new DisplayMetrics();
			 activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			 // Picks a thumbnail size from the screen width in pixels. Widths up to 470 give
			 // 91x90, 471 to 640 give 253x251, and above 640 give 341x333. For example, a
			 // 720-pixel-wide screen gets 341x333.
			 if (metrics.widthPixels <= 426) {
					// For low resolution devices
					thumbWidth = 91;
					thumbHeight = 90;
				} else if (metrics.widthPixels > 426 && metrics.widthPixels <= 470) {
					// For medium resolution devices
					thumbWidth = 91;
					thumbHeight = 90;
				} else if (metrics.widthPixels > 470 && metrics.widthPixels <= 640) {
					// For high resolution devices
					thumbWidth = 253;
					thumbHeight = 251;
				} else if (metrics.widthPixels > 640) {
					// For very high resolution devices
					thumbWidth = 341;
					thumbHeight = 333;
				}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Format the timestamp strings.
	 * returns modified timestamp as "time on dd/mm/yyyy".
	 */
	private String formatTimestamp(String timeStampStr) {
		// Expects a value shaped like Y-M-D_H-M and returns "H:M on D/M/Y". The date half has its
		// dashes turned into slashes before splitting. A value without "_" throws on strArr[1],
		// and getView's outer catch absorbs it.
		String[] strArr = timeStampStr.split("_");
		String[] time = strArr[1].split("-");
		strArr[0] = strArr[0].replace("-", "/");
		String[] date = strArr[0].split("/");

		String strTimestamp = "";
		// Either branch builds the same text, so the hour is shown as stored. parseInt throws on a
		// non-numeric hour.
		if (Integer.parseInt(time[0]) > 12) {
			strTimestamp = time[0] + ":" + time[1] + " on " + date[2] + "/"
					+ date[1] + "/" + date[0];
		} else {
			strTimestamp = time[0] + ":" + time[1] + " on " + date[2] + "/"
					+ date[1] + "/" + date[0];
		}

		return strTimestamp;
	}

	/**
	 * Return the view for list items of sentbox.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		try {
			// convertView is a recycled row, and its holder comes back from the tag set below. The
			// findViewById lookups therefore run only when a row is first inflated.
			if (rowView != null) {
				currentHolder = (MessageViewHolder) rowView.getTag();
			} else {
				currentHolder = new MessageViewHolder(this);

				LayoutInflater layoutInflater = activity
						.getLayoutInflater();
				rowView = layoutInflater.inflate(itemLayoutId, parent, false);

				currentHolder.rootLayout = (LinearLayout) rowView
						.findViewById(R.id.sentBoxRootLayoutId);
				currentHolder.picView = (ImageView) rowView
						.findViewById(R.id.sentBoxPicImageView1);
				currentHolder.nameView = (TextView) rowView
						.findViewById(R.id.sentBoxContactNameTextView1);
				currentHolder.timeView = (TextView) rowView
						.findViewById(R.id.sentBoxTimestampTextView3);
				currentHolder.tickView = (ImageView) rowView
						.findViewById(R.id.sentBoxTickimageView2);
				currentHolder.statusView = (TextView) rowView
						.findViewById(R.id.sentBoxStatusTextView2);
				currentHolder.resendView = (TextView) rowView
						.findViewById(R.id.sentBoxResendId);
				currentHolder.progressBar = (ProgressBar) rowView
						.findViewById(R.id.resendProgressBar1);
				currentHolder.failedView = (ImageView) rowView
						.findViewById(R.id.failedSendImageView2);

				rowView.setTag(currentHolder);
			}

			ConversationRecord conversationObj = items.get(position);

			if (conversationObj != null) {
				if (conversationObj.getImagePath() != null
						&& conversationObj.getImagePath().length() > 0) {
					try {
						currentHolder.imageUrl = conversationObj.getImagePath();
						// A new task starts on every bind, including rebinds of a recycled row.
						// The picture changes when that task's onPostExecute runs.
						new AvatarLoadTask(this).execute(currentHolder);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else {
					// With no image path, the default icon is set at once and no task is started.
					currentHolder.picView.setImageResource(R.drawable.icn_man);
				}

				// Send status: 0 shows failed in red, 1 compressing, 2 uploading, 3 sent. Any other
				// value leaves the status views as the recycled row had them.
				if (conversationObj.getSendStatus() == 0) {
					currentHolder.resendView.setVisibility(View.VISIBLE);
					currentHolder.statusView.setVisibility(View.VISIBLE);
					currentHolder.statusView.setText(activity.getResources()
							.getString(R.string.label_failed_send_alert));
					currentHolder.statusView.setTextColor(activity
							.getResources().getColor(R.color.red));
					currentHolder.failedView.setVisibility(View.VISIBLE);
				} else if (conversationObj.getSendStatus() == 1) {
					currentHolder.resendView.setVisibility(View.GONE);
					currentHolder.statusView.setVisibility(View.VISIBLE);
					currentHolder.statusView.setText(activity.getResources()
							.getString(R.string.message_compressing));
					currentHolder.statusView.setTextColor(activity
							.getResources().getColor(R.color.black));
					currentHolder.failedView.setVisibility(View.GONE);
				} else if (conversationObj.getSendStatus() == 2) {
					currentHolder.resendView.setVisibility(View.GONE);
					currentHolder.statusView.setVisibility(View.VISIBLE);
					currentHolder.statusView.setText(activity.getResources()
							.getString(R.string.label_uploading));
					currentHolder.statusView.setTextColor(activity
							.getResources().getColor(R.color.black));
					currentHolder.failedView.setVisibility(View.GONE);
				} else if (conversationObj.getSendStatus() == 3) {
					currentHolder.resendView.setVisibility(View.GONE);
					currentHolder.statusView.setVisibility(View.VISIBLE);
					currentHolder.statusView.setText(activity.getResources()
							.getString(R.string.label_sent_on));
					currentHolder.statusView.setTextColor(activity
							.getResources().getColor(R.color.black));
					currentHolder.failedView.setVisibility(View.GONE);
				}

				// A record still at status 1 while UpdateCheckService is not running is shown as
				// failed with a resend option. This overrides the compressing text set above, but
				// unlike status 0 the text stays black.
				if (conversationObj.getSendStatus() == 1 && isUpdateServiceRunning() == false) {
					currentHolder.resendView.setVisibility(View.VISIBLE);
					currentHolder.statusView.setVisibility(View.VISIBLE);
					currentHolder.statusView.setText(activity.getResources()
							.getString(R.string.label_failed_send_alert));
					currentHolder.statusView.setTextColor(activity
							.getResources().getColor(R.color.black));
					currentHolder.failedView.setVisibility(View.VISIBLE);
				}

				// The listener keeps the position, not the record, so it reads adapter.items at
				// click time.
				currentHolder.resendView.setOnClickListener(new ResendClickListener(this, position));
				// An empty or null name leaves the recycled row's previous name text.
				if (conversationObj.getContactName() != null
						&& conversationObj.getContactName().length() > 0) {
					currentHolder.nameView.setText(conversationObj
							.getImagePath());
				}

				// An empty or null time leaves the recycled row's previous time text.
				if (conversationObj.getTime() != null
						&& conversationObj.getTime().length() > 0) {
					currentHolder.timeView.setText(formatTimestamp(conversationObj.getTime()));
				}

				// Replaces any click handling on the row with one that takes no action.
				currentHolder.rootLayout.setOnClickListener(new NoOpClickListener(this));
			}
			
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return rowView;
	}

	/**
	 * Scans every running service the ActivityManager reports (Integer.MAX_VALUE sets no cap) and
	 * matches UpdateCheckService by fully qualified class name.
	 */
	private boolean isUpdateServiceRunning() {
		ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
		    if (UpdateCheckService.class.getName().equals(service.service.getClassName())) {
		        return true;
		    }
		}

		return false;
	}
}
