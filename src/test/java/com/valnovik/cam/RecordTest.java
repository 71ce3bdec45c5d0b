/*
 * Runs MainActivity's camera screen against Robolectric's camera and camcorder shadows and checks
 * three ways a recording ends: a second tap after two seconds, the twenty-second limit, and
 * pausing the activity. Each test registers a back camera and a high-quality profile and marks the
 * walkthrough done before building home. It then taps record and reads VideoRecordFragment's
 * static recording flag and backVideoPath. Finally it checks the PreviewActivity intent that home
 * starts for result.
 */
package com.valnovik.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.preference.PreferenceManager;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;
import com.reelmessenger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** Recording on the camera screen, with Robolectric's camera and recorder as the device. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	/**
	 * Kept so a test can drive lifecycle steps after setup, as the pause test does.
	 */
	private ActivityController<MainActivity> controller;

	private MainActivity openCamera() {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 is registered as back-facing, and the camcorder profile below is added for
		// the same id 0.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
				ShadowCamcorderProfile.createProfile(0, 2, 2, 8000000, 30, 1280, 720, 3, 96000, 44100, 2, 1));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppHelper.walkthroughDoneKey, true).commit();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Idled once so work the home screen posted during setup runs before the test taps record.
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	@Test
	public void aTapRecordsAndASecondTapOpensThePreview() throws Exception {
		MainActivity home = openCamera();
		// the live preview keeps the camera it shows
		assertFalse(Shadows.shadowOf(VideoRecordFragment.backCamera).isReleased());
		home.findViewById(R.id.startCamRecording).performClick();
		assertTrue(VideoRecordFragment.recording);
		// the recorder writes the video where it was told to
		File video = new File(VideoRecordFragment.backVideoPath);
		// getParent returns the directory text as given, so backVideoPath must start with
		// recordedVideoDir exactly.
		assertTrue(video.getParent().equals(AppHelper.recordedVideoDir));
		// The test writes bytes at that path itself, so the exists check at the end shows the stop
		// leaves the file in place.
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		out.close();
		// a stop is taken once two seconds have gone
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		// At 2.5 s this second tap ends the recording and starts PreviewActivity with request code
		// 100 and the recorded path.
		home.findViewById(R.id.startCamRecording).performClick();

		assertTrue(!VideoRecordFragment.recording);
		ShadowActivity.IntentForResult preview = Shadows.shadowOf(home).getNextStartedActivityForResult();
		assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals(100, preview.requestCode);
		assertEquals(video.getPath(), preview.intent.getStringExtra("VIDEO_PATH"));
		assertTrue(video.exists());
	}

	@Test
	public void theRecordingStopsAtTwentySecondsAndOpensThePreview() {
		MainActivity home = openCamera();
		home.findViewById(R.id.startCamRecording).performClick();
		// 19 s is short of the limit and 19 + 2 = 21 s passes it, so the automatic stop falls
		// between the two checks and opens the preview with the same path.
		ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
		assertTrue(VideoRecordFragment.recording);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(!VideoRecordFragment.recording);
		ShadowActivity.IntentForResult preview = Shadows.shadowOf(home).getNextStartedActivityForResult();
		assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals(VideoRecordFragment.backVideoPath, preview.intent.getStringExtra("VIDEO_PATH"));
	}

	@Test
	public void leavingDuringARecordingOpensThePreview() {
		MainActivity home = openCamera();
		home.findViewById(R.id.startCamRecording).performClick();
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		// The pause comes 2.5 s in, while recording, and still yields a preview intent for the
		// current path.
		controller.pause();
		ShadowActivity.IntentForResult preview = Shadows.shadowOf(home).getNextStartedActivityForResult();
		assertEquals(PreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
		assertEquals(VideoRecordFragment.backVideoPath, preview.intent.getStringExtra("VIDEO_PATH"));
	}
}
