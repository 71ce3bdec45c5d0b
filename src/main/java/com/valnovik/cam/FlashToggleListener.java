/*
 * Click handler that toggles the back camera's torch through Camera.Parameters and mirrors the
 * state in owner.flashButton and owner.torchOn. When the front camera is open, it shows an error
 * toast and forces the back camera's flash off instead. When neither camera is open, a tap does
 * nothing.
 */
package com.valnovik.cam;

import android.hardware.Camera;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.reelmessenger.R;

class FlashToggleListener implements OnClickListener {

	final VideoRecordFragment owner;

	FlashToggleListener(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		// The front check comes first, so if both flags were set, the front branch would run.
		if (VideoRecordFragment.frontCameraOpened) {
			Toast.makeText(owner.hostActivity, owner.getString(R.string.message_flash_error), Toast.LENGTH_SHORT).show();
			if (VideoRecordFragment.backCamera != null) {
				final Camera.Parameters flashParams = VideoRecordFragment.backCamera.getParameters();
				final String currentFlash = flashParams.getFlashMode();
				// getFlashMode() is null when the camera has no flash
				if (Camera.Parameters.FLASH_MODE_ON.equals(currentFlash)) {
					flashParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					VideoRecordFragment.backCamera.setParameters(flashParams);
				}
			}
			// The button is deselected whether or not a back camera handle exists.
			owner.flashButton.setSelected(false);
		} else if (VideoRecordFragment.backCameraOpened) {
			final Camera.Parameters parameters = VideoRecordFragment.backCamera.getParameters();
			// Turning the torch off restarts the preview after the parameters are set, while
			// turning it on only calls startPreview.
			if (owner.torchOn) {
				Log.i("info", "torch is turn off!");
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				VideoRecordFragment.backCamera.setParameters(parameters);
				VideoRecordFragment.backCamera.stopPreview();
				VideoRecordFragment.backCamera.startPreview();
				owner.flashButton.setSelected(false);
				owner.torchOn = false;
			} else {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				VideoRecordFragment.backCamera.setParameters(parameters);
				VideoRecordFragment.backCamera.startPreview();
				owner.flashButton.setSelected(true);
				owner.torchOn = true;
			}
		}
	}

}
