/*
 * Click handler that swaps the preview between the back and front cameras while nothing is
 * recording. It reads and writes VideoRecordFragment's static camera state and the owner's
 * progress bars, preview container and picture size. Any exception is printed rather than thrown.
 */
package com.valnovik.cam;

import android.hardware.Camera;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class CameraSwitchListener implements OnClickListener {

	final VideoRecordFragment owner;

	CameraSwitchListener(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		try {
			// A tap while recording is ignored entirely.
			if (!VideoRecordFragment.recording) {
				// backCameraOpened picks the direction: when it is set the tap switches to the
				// front camera, and when it is clear the tap switches to the back camera.
				if (VideoRecordFragment.backCameraOpened) {
					// Both progress bars are reset before the old camera is released and its
					// preview view is removed from the container.
					owner.progressBar.setProgress(0);
					owner.circleSeekBar.setProgress(0);
					VideoRecordFragment.releaseBackCamera();
					owner.previewContainer.removeView(owner.cameraPreview);
					VideoRecordFragment.backCameraOpened = false;
					// The front camera is also released before it is opened, so any earlier front
					// handle is freed first.
					VideoRecordFragment.releaseFrontCamera();
					VideoRecordFragment.frontCamera = VideoRecordFragment.openFrontCamera();
					if (VideoRecordFragment.frontCamera != null) {
						Camera.Parameters params = VideoRecordFragment.frontCamera.getParameters();
						// Only the front camera gets the owner's pictureWidth and pictureHeight;
						// the back branch writes back its parameters unchanged.
						params.setPictureSize(owner.pictureWidth, owner.pictureHeight);
						VideoRecordFragment.frontCamera.setParameters(params);
						owner.cameraPreview = new CameraPreview(owner, owner.hostActivity, VideoRecordFragment.frontCamera);
						owner.previewContainer.addView(owner.cameraPreview);
					} else {
						// There is one retry: if the first open returns null, opening is tried
						// once more, and a second null only shows a toast, leaving no preview
						// attached.
						VideoRecordFragment.frontCamera = VideoRecordFragment.openFrontCamera();
						if (VideoRecordFragment.frontCamera != null) {
							final Camera.Parameters parameters = VideoRecordFragment.frontCamera.getParameters();
							parameters.setPictureSize(owner.pictureWidth, owner.pictureHeight);
							VideoRecordFragment.frontCamera.setParameters(parameters);
							owner.cameraPreview = new CameraPreview(owner, owner.hostActivity, VideoRecordFragment.frontCamera);
							owner.previewContainer.addView(owner.cameraPreview);
						} else {
							Toast.makeText(owner.hostActivity, "Camera Not Available Now...", Toast.LENGTH_LONG).show();
						}
					}
				} else {
					owner.progressBar.setProgress(0);
					owner.circleSeekBar.setProgress(0);
					VideoRecordFragment.releaseFrontCamera();
					owner.previewContainer.removeView(owner.cameraPreview);
					// Only the old camera's flag is cleared; this listener never sets either
					// opened flag to true.
					VideoRecordFragment.frontCameraOpened = false;
					VideoRecordFragment.releaseBackCamera();
					VideoRecordFragment.backCamera = VideoRecordFragment.openBackCamera();
					if (VideoRecordFragment.backCamera != null) {
						final Camera.Parameters parameters = VideoRecordFragment.backCamera.getParameters();
						VideoRecordFragment.backCamera.setParameters(parameters);
						owner.cameraPreview = new CameraPreview(owner, owner.hostActivity, VideoRecordFragment.backCamera);
						owner.previewContainer.addView(owner.cameraPreview);
					} else {
						// This is the same single retry as on the front side, and a second null
						// shows the toast.
						VideoRecordFragment.backCamera = VideoRecordFragment.openBackCamera();
						if (VideoRecordFragment.backCamera != null) {
							final Camera.Parameters parameters = VideoRecordFragment.backCamera.getParameters();
							VideoRecordFragment.backCamera.setParameters(parameters);
							owner.cameraPreview = new CameraPreview(owner, owner.hostActivity, VideoRecordFragment.backCamera);
							owner.previewContainer.addView(owner.cameraPreview);
						} else {
							Toast.makeText(owner.hostActivity, "Camera Not Available Now...", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
