/*
 * Handler that advances both owner.progressBar and owner.circleSeekBar by 100 per message, and
 * prints rather than rethrows any exception from the views.
 */
package com.valnovik.cam;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

	final VideoRecordFragment owner;

	ProgressHandler(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void handleMessage(final Message message) {
		try {
			owner.progressBar.setProgress(owner.progressBar.getProgress() + 100);
			owner.circleSeekBar.setProgress(owner.circleSeekBar.getProgress()
					+ 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
