/*
 * Handler that marks the owner cancelled and tears down recording on each open camera. For each
 * one, it stops the recorder, resets it, locks the camera, clears the recording flag, releases the
 * camera and collects the recorded files.
 */
package com.valnovik.cam;

import android.os.Handler;
import android.os.Message;

import java.io.File;

class StopRecordingHandler extends Handler {

	final VideoRecordFragment owner;

	StopRecordingHandler(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void handleMessage(final Message message) {
		// Setting cancelled first makes RecordCountdownTimer and RecordClickListener skip their
		// own stop calls afterwards.
		owner.cancelled = true;
		if (VideoRecordFragment.backCameraOpened) {
			try {
				owner.backRecorder.stop();
			} catch (Exception ex) {
				// If stop throws, the partial file at the video path is deleted, and any failure
				// to delete is ignored.
				try {
					new File(VideoRecordFragment.backVideoPath).delete();
				} catch (Exception ex2) {
				}
			}
			owner.resetBackRecorder();
			VideoRecordFragment.backCamera.lock();
			owner.backRecording = false;
			VideoRecordFragment.releaseBackCamera();
			owner.collectRecordedFiles();
		}
		if (VideoRecordFragment.frontCameraOpened) {
			if (owner.frontRecorder != null) {
				try {
					owner.frontRecorder.stop();
				} catch (Exception ex) {
					try {
						new File(VideoRecordFragment.frontVideoPath).delete();
					} catch (Exception ex2) {
					}
				}
			}
			owner.resetFrontRecorder();
			VideoRecordFragment.frontCamera.lock();
			owner.frontRecording = false;
			VideoRecordFragment.releaseFrontCamera();
			owner.collectRecordedFiles();
		}
	}
}
