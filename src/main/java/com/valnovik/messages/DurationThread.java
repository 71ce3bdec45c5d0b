/*
 * Counts down how long an inbox video may still play, storing the remaining seconds in the message
 * database and then posting the row's details to the adapter's handler. The total is the clip
 * length in whole seconds times the allowed view count, and the shared VideoViewActivity.playCount
 * rises by one each time a full clip length has elapsed.
 */
package com.valnovik.messages;

import android.media.MediaMetadataRetriever;
import android.os.Message;

class DurationThread extends Thread {
	final VideoMessageAdapter adapter;
	private String path = null;
	private int rowId = 0;
	private int videoCount = 1;
	int seconds = 0;
	int totalDuration = 0;
	private int videoPosition;

	public DurationThread(VideoMessageAdapter videoMessageAdapter,String path,int rowId,int count,int position) {
		adapter = videoMessageAdapter;
		this.path = path;
		this.rowId = rowId;
		videoCount = count;
		videoPosition = position;
	}


	@Override
	public void run() {


		try {

			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(path);
			// Duration metadata is in milliseconds, and integer division drops the rest, so a
			// 2,500 ms clip counts as 2 seconds.
			seconds = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			seconds = seconds / 1000;

			// A clip under one second leaves totalDuration at 0, so the loop is skipped and the
			// modulo never divides by zero.
			if(seconds > 0) {

				totalDuration = seconds * videoCount;
			}

			MessagesFragment.messageDb.updatePlayDuration(rowId, totalDuration);

			// counts the remaining play time down once per second
			while(totalDuration > 0) {
				totalDuration = totalDuration - 1;
				MessagesFragment.messageDb.updatePlayDuration(rowId, totalDuration);
				Thread.sleep(1000);

				// With a 30-second clip and a count of 3 the total is 90, and playCount rises as
				// the remainder reaches 60, 30 and 0.
				if(totalDuration % seconds == 0) {

					VideoViewActivity.playCount = VideoViewActivity.playCount + 1;
				}
			}

			VideoPlayInfo playInfo = new VideoPlayInfo(adapter);		
			playInfo.setRowId(rowId);
			playInfo.setPosition(videoPosition);
			playInfo.setPath(path);
			
			Message message = adapter.handler.obtainMessage(0, playInfo);
			adapter.handler.sendMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
