/*
 * Record button handler that starts a recording on whichever camera is open. Once recording, it
 * stops the recording and opens PreviewActivity with the video path. Before acting, it checks the
 * owner's previewOpened, backRecording or frontRecording, returnPending and cancelled flags, plus
 * the static recording and camera flags.
 */
package com.valnovik.cam;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnovik.logging.UpdateHelper;

class RecordClickListener implements OnClickListener {

	final VideoRecordFragment owner;

	RecordClickListener(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		Log.d("TAG", "Cam clicked iFront= " + VideoRecordFragment.frontCameraOpened);
		if (!owner.previewOpened) {
			if (!VideoRecordFragment.recording) {
				if (VideoRecordFragment.backCameraOpened) {
					if (!owner.backRecording) {
						owner.startBackRecording();
					}
				} else if (VideoRecordFragment.frontCameraOpened) {
					if (!owner.frontRecording) {
						owner.startFrontRecording();
					}
				}
			} else {
				final Intent previewIntent = new Intent(owner.hostActivity, PreviewActivity.class);
				// A stop tap counts only once returnPending is set, which RecordCountdownTimer
				// does when 18000 ms or less remain. Earlier taps are ignored. Clearing the flag
				// and setting previewOpened means at most one preview is launched.
				if (owner.returnPending) {
					owner.returnPending = false;
					owner.previewOpened = true;
					if (VideoRecordFragment.backCameraOpened) {
						if (!owner.cancelled)
							owner.stopBackRecording();
						previewIntent.putExtra("VIDEO_PATH", VideoRecordFragment.backVideoPath);
						owner.elapsedSteps = 1;
					} else if (VideoRecordFragment.frontCameraOpened) {
						if (!owner.cancelled)
							owner.stopFrontRecording();
						previewIntent.putExtra("VIDEO_PATH", VideoRecordFragment.frontVideoPath);
						owner.elapsedSteps = 1;
					}
					UpdateHelper.compressionBlocked = false;
					owner.startActivityForResult(previewIntent, 100);
				}
			}
		}
	}

}
