/*
 * Polls the video activity's media player on a background thread and sends a progress value to the
 * activity's playbackHandler as the message's what code. The loop ends only once progressTarget
 * passes maxProgress or an exception is thrown.
 */
package com.valnovik.messages;

class PlaybackTracker extends Thread {
	final VideoViewActivity activity;
	int count = 0;

	public PlaybackTracker(VideoViewActivity videoViewActivity) {

		activity = videoViewActivity;

	}

	@Override
	public void run() {

		try {

			// keeps posting the playback progress until the target reaches the maximum
			while (activity.progressTarget <= activity.maxProgress) {

				if (activity.playCount == 1) {

					// Whole seconds played times stepSize, so 4,500 ms with a step of 10 gives 40.
					activity.progressTarget = activity.mediaPlayer
							.getCurrentPosition()
							/ 1000
							* activity.stepSize * activity.playCount;

					activity.pendingMessage = activity.playbackHandler
							.obtainMessage(activity.progressTarget);

					if (activity.mediaPlayer.getCurrentPosition() > 0) {
						activity.playbackHandler
								.sendMessage(activity.pendingMessage);
					}

				} else if (activity.playCount > 1) {

					// On a repeat play the current clip's progress is added to savedProgress.
					activity.progressTarget = activity.savedProgress
							+ activity.mediaPlayer.getCurrentPosition()
							/ 1000
							* activity.stepSize;

					activity.pendingMessage = activity.playbackHandler
							.obtainMessage(activity.progressTarget);

					if (activity.mediaPlayer.getCurrentPosition() > 0) {
						activity.playbackHandler
								.sendMessage(activity.pendingMessage);
					}

				}
				// one update a tenth of a second, so the player's own messages still get through
				Thread.sleep(100);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
