/*
 * Recording timer built on CountDownTimer that sets owner.returnPending near the end and finishes
 * the clip when it expires. onFinish clears the static recording flag, stops the open camera's
 * recorder unless cancelled is set, and starts PreviewActivity with request code 100 and the
 * VIDEO_PATH extra.
 */
package com.valnovik.cam;

import android.content.Intent;
import android.os.CountDownTimer;

import com.valnovik.logging.UpdateHelper;

/**
 * Times the clip. Each tick marks compressionBlocked, and when time runs out it stops recording and
 * opens the preview.
 */
public class RecordCountdownTimer extends CountDownTimer {

	final VideoRecordFragment owner;

	public RecordCountdownTimer(final VideoRecordFragment parent, final long millisInFuture, final long countDownInterval) {
		super(millisInFuture, countDownInterval);
		owner = parent;
	}

	@Override
	public void onFinish() {
		try {
			owner.circleSeekBar.setProgress(owner.circleSeekBar.getProgress()
					+ 1000);
			final Intent previewIntent = new Intent(owner.hostActivity, PreviewActivity.class);
			VideoRecordFragment.recording = false;
			if (VideoRecordFragment.backCameraOpened) {
				if (!owner.cancelled)
					owner.stopBackRecording();
				previewIntent.putExtra("VIDEO_PATH", VideoRecordFragment.backVideoPath);
			}
			// This is not an else-if: if both camera flags were set, both recorders would stop and
			// the front path would replace the back one in the extra.
			if (VideoRecordFragment.frontCameraOpened) {
				if (!owner.cancelled)
					owner.stopFrontRecording();
				previewIntent.putExtra("VIDEO_PATH", VideoRecordFragment.frontVideoPath);
			}
			owner.elapsedSteps = 1;
			UpdateHelper.compressionBlocked = false;
			owner.startActivityForResult(previewIntent, 100);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onTick(final long millisUntilFinished) {
		UpdateHelper.compressionBlocked = true;
		// For example, with a 20000 ms timer, ticks above 18000 ms leave returnPending alone, and
		// later ticks set it.
		if (millisUntilFinished <= 18000)
			owner.returnPending = true;
	}

}
