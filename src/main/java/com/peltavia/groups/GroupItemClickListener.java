/*
 * Handles a tap on a row's video container and chooses the action by the message's downloadStatus.
 * For status 0 with a video URL, it re-reads the DOWNLOAD column and starts a VideoDownloadTask if
 * that is still 0. For status 1 with an existing local file, it opens VideoViewActivity with the
 * message and group details. Before that, when PLAY_DURATION is 0, it first records a tracker id,
 * starts a countdown thread and reports the view. If the file is missing, the message's database
 * row is deleted instead. The two status checks are separate ifs on the same item.
 */
package com.peltavia.groups;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.valnovik.messages.MessagesFragment;
import com.valnovik.messages.TrackerFile;
import com.valnovik.messages.VideoViewActivity;
import com.peltavia.database.GroupInboxDao;
import com.peltavia.database.PrivateGroupListDao;

import java.io.File;
import java.util.List;

/**
 * Listener class for container layout
 */
class GroupItemClickListener implements View.OnClickListener {

	final GroupInboxAdapter adapter;
	/**
	 * Fixed when the row is bound; the item is looked up again from the static list on each tap.
	 */
	private final int position;

	GroupItemClickListener(GroupInboxAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	/**
	 * This method is called when we tap on the video thumbnail.
	 */
	@Override
	public void onClick(View view) {
		GroupMessage item = GroupInboxAdapter.items.get(position);
		if (item.getDownloadStatus() == 0) {
			// ----- URL check-----
			if ((item.getVideoPath() != null)
					&& (item.getVideoPath().length() > 0)
					&& (item.getDownloadStatus() == 0)) {
				// ------ downloading procedure started----
				adapter.messageDao = new GroupInboxDao(adapter.activity);
				try {
					adapter.messageDao.open();
					Cursor mCursorAvailability = adapter.messageDao
							.getByMessageId(item.getMessageId());
					// Stays 0 when no row matches the message id. If several rows match, the last
					// one read wins.
					int downloadState = 0;
					while (mCursorAvailability.moveToNext()) {
						downloadState = mCursorAvailability.getInt(mCursorAvailability
								.getColumnIndex("DOWNLOAD"));
					}
					mCursorAvailability.close();
					// The stored value is checked, not only the in-memory status, so a message
					// already marked downloaded in the database is not fetched again.
					if (downloadState == 0) {
						// adapter.viewHolder is the holder of the row bound last, which is the one
						// handed to the task.
						adapter.viewHolder.progressWheel.setVisibility(View.VISIBLE);
						VideoDownloadTask downloadTask = new VideoDownloadTask(
								adapter, position, item.getVideoPath(),
								item.getMessageId());
						downloadTask.execute(new ViewHolder[] { adapter.viewHolder });
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closed whether or not the task started; VideoDownloadTask opens its own dao
					// for its result.
					adapter.messageDao.close();
				}
				GroupInboxAdapter.items.set(position, item);
			}
		}
		// ---- video downloaded ----
		if (item.getDownloadStatus() == 1) {
			// ---- null url check----
			if ((item.getVideoPath() != null)
					&& (item.getVideoPath().length() > 0)) {
				adapter.messageDao = new GroupInboxDao(adapter.activity);
				File file = new File(item.getVideoPath());
				if (file.exists()) {
					// the played row, where the reply and preview views show after playback
					adapter.selectedPosition = position;
					// ---- check file path ----
					adapter.messageDao.open();
					Cursor mCursorPlay = adapter.messageDao
							.getById(item.getRowId());
					// 0 is taken as not yet started. The update to 1 below follows at once, so a
					// second tap before the thread writes the real remaining time skips this
					// block.
					int playDuration = 0;
					while (mCursorPlay.moveToNext()) {
						playDuration = mCursorPlay.getInt(mCursorPlay
								.getColumnIndex("PLAY_DURATION"));
					}
					mCursorPlay.close();
					// ------- checking play status----------
					if (playDuration == 0) {
						List<String> trackerIds = TrackerFile.readTrackerIds();
						if (trackerIds != null) {
							// ----spliting the video name for tracker data----
							String[] nameParts = item.getVideoPath()
									.split("VIDD");
							if ((nameParts != null)
									&& (nameParts.length > 1)) {
								trackerIds.add(nameParts[1]);
								TrackerFile.writeTrackerFile(trackerIds);
							}
						}
						adapter.messageDao.updatePlayDuration(
								item.getRowId(), 1);
						// ---- playBACK timer thread starts ----
						PlaybackTimerThread timerThread = new PlaybackTimerThread(
								adapter, item.getVideoPath(), item.getRowId(),
								item.getVideoCount(), position);
						timerThread.start();
						// ---- Viewed Task started----
						ViewedMarkTask viewedTask = new ViewedMarkTask(
								adapter, item.getMessageId());
						Void[] videoParams = {};
						viewedTask.execute(videoParams);
					}
					// ----- Video Play Activity Launching----
					Intent intent = new Intent(adapter.activity,
							VideoViewActivity.class);
					intent.putExtra("CONTACT_NUMBER", item.getContactNumber());
					intent.putExtra("VIDEO_PATH", item.getVideoPath());
					intent.putExtra("ROW_ID", item.getRowId());
					intent.putExtra("VIDEO_POSITION", position);
					intent.putExtra("VIDEO_COUNT", item.getVideoCount());
					String groupName = null;
					PrivateGroupListDao groupDao = new PrivateGroupListDao(adapter.activity);
					groupDao.open();
					Cursor mCursor = groupDao
							.getGroupById(item.getGroupId());
					if (mCursor.moveToNext()) {
						groupName = mCursor.getString(mCursor
								.getColumnIndex("GROUP_NAME"));
					}
					mCursor.close();
					groupDao.close();
					// Stored on the adapter for GroupReplyClickListener, which uses them as the
					// reply target.
					adapter.groupId = adapter.currentItem.getGroupId();
					adapter.groupName = groupName;
					intent.putExtra("group_name", groupName);
					intent.putExtra("GROUP_ID", adapter.currentItem.getGroupId());
					intent.putExtra("DATA", "Group");
					adapter.activity.startActivity(intent);
				} else {
					// ------- file not exist ----
					MessagesFragment.refreshNeeded = true;
					adapter.messageDao = new GroupInboxDao(adapter.activity);
					adapter.messageDao.open();
					adapter.messageDao.deleteByMessageId(item.getMessageId());
					PrivateGroupFragment.adapter.notifyDataSetInvalidated();
					PrivateGroupFragment.adapter.notifyDataSetChanged();
					adapter.messageDao.close();
				}
			} else {
				// A downloaded message without a path triggers a full reload of the group
				// messages.
				PrivateGroupFragment.loadGroupMessages();
			}
		}

	}
}
