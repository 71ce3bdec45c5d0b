/*
 * Shows a camera's live preview, rotated 90 degrees, on this view's own surface. The constructor
 * registers the view as its holder's callback. surfaceCreated then attaches and starts the camera
 * given at construction, and surfaceChanged stops and restarts it on the new surface. Camera
 * exceptions in both callbacks are swallowed.
 */
package com.valnovik.cam;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	final VideoRecordFragment owner;

	private SurfaceHolder holder;
	private Camera camera;

	public CameraPreview(final VideoRecordFragment parent, final Context context, final Camera camera) {
		super(context);
		owner = parent;
		this.camera = camera;
		holder = this.getHolder();
		holder.addCallback(this);
	}

	// Surface created
	@Override
	public void surfaceCreated(final SurfaceHolder surfaceHolder) {
		try {
			if (camera != null) {
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
	}

	// Restarts the preview on the changed surface
	@Override
	public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int w, final int h) {
		if (holder.getSurface() == null) {
			// Preview surface does not exist
			return;
		}
		// The preview is stopped before the display is rebound. A failure here, such as no preview
		// running yet, is ignored.
		try {
			camera.stopPreview();
		} catch (Exception e) {
		}
		try {
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
		}
	}

}
