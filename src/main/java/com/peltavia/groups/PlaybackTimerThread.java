/*
 * Runs on its own thread after the first play of a downloaded video and keeps the row's
 * PLAY_DURATION column at the seconds left to watch. The total is the clip length in whole seconds
 * times videoCount. It counts down once a second through adapter.messageDao, and each full clip
 * length counted adds one to VideoViewActivity.playCount. At zero it posts a PlaybackInfo to
 * adapter.handler.
 */
package com.peltavia.groups;

import android.media.MediaMetadataRetriever;
import android.os.Message;

import com.valnovik.messages.VideoViewActivity;

/**
 * Thread that counts down the remaining play time of a video and notifies
 * the adapter's handler when it reaches zero.
 */
class PlaybackTimerThread extends Thread {

	final GroupInboxAdapter adapter;
	private String path = null;
	private int rowId = 0;
	private int videoCount = 1;
	int duration = 0;
	int remaining = 0;
	private int position;

	public PlaybackTimerThread(GroupInboxAdapter adapter, String path,
			int rowId, int videoCount, int position) {
		this.adapter = adapter;
		this.path = path;
		this.rowId = rowId;
		this.videoCount = videoCount;
		this.position = position;
	}

	@Override
	public void run() {
		try {

			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(path);
			// The metadata gives milliseconds, and integer division truncates, so a 7500 ms clip
			// counts as 7 seconds.
			duration = Integer
					.parseInt(retriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
			// A clip under one second gives 0. The countdown is then skipped, and the handler is
			// still notified.
			if (duration > 0) {
				remaining = duration * videoCount;
			}
			adapter.messageDao.updatePlayDuration(rowId, remaining);
			while (remaining > 0) {
				remaining = remaining - 1;
				adapter.messageDao.updatePlayDuration(rowId, remaining);
				Thread.sleep(1000);
				// For example, with duration 5 and videoCount 2, the count runs 10 down to 0 and
				// playCount grows at 5 and at 0, once per play.
				if (remaining % duration == 0) {
					VideoViewActivity.playCount += 1;
				}
			}

			PlaybackInfo item = new PlaybackInfo(adapter);
			item.setRowId(rowId);
			item.setPosition(position);
			item.setPath(path);

			Message msg = adapter.handler.obtainMessage(0, item);
			adapter.handler.sendMessage(msg);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
