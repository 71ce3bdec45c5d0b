/*
 * Runs a hold-to-record video screen on the android.hardware.Camera API, with a 20000 ms countdown
 * per take. onCreateView opens the front camera (id 1) when exactly two cameras exist and the
 * default camera otherwise, puts a CameraPreview in the preview frame and wires the listener
 * classes to the views. A touch calls a start method, which reopens the camera, prepares a
 * MediaRecorder that writes a time-stamped MP4, and starts it along with a countdown and an
 * elapsed-time thread. A stop method tears the recorder down and reopens the camera behind a new
 * preview. The cameras and the opened flags are static and shared with the listeners and the
 * static helpers, and onPause releases everything and sets pendingResume so that onResume rebuilds
 * the preview.
 */
package com.valnovik.cam;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovik.files.AppHelper;
import com.valnovik.messages.MessageCounter;
import com.valnovik.slide.MainActivity;
import com.reelmessenger.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class VideoRecordFragment extends Fragment {
	/**
	 * Taken from getActivity in onCreateView and used as the context for previews, dialogs and
	 * intents.
	 */
	Activity hostActivity;
	/**
	 * Replaced on every stop and reset, and the old view is removed from previewContainer before
	 * the new one is added.
	 */
	CameraPreview cameraPreview;
	/**
	 * Each recorder is non-null only from a prepare until a stop, reset, pause or destroy releases
	 * it.
	 */
	MediaRecorder backRecorder;
	MediaRecorder frontRecorder;
	/**
	 * Static so that the static open and release helpers reach the same instances; the open
	 * helpers assign them, and the release helpers and onDestroy null them.
	 */
	public static Camera backCamera;
	public static Camera frontCamera;
	/**
	 * Within this class backCameraOpened is only ever set true, and frontCameraOpened is cleared
	 * only by resetForNewRecording. The listeners read these flags to choose which camera to
	 * drive.
	 */
	static boolean backCameraOpened = false;
	static boolean frontCameraOpened = false;
	FrameLayout previewContainer;
	/**
	 * Absolute path of the latest output file for each camera; onPause passes it to
	 * PreviewActivity as VIDEO_PATH, and the file is deleted if stopping the recorder throws.
	 */
	static String backVideoPath;
	static String frontVideoPath;
	/**
	 * Set only after a recorder starts and cleared on stop; CancelButtonListener ignores clicks
	 * while it is true, and onPause launches the preview only while it is true.
	 */
	public static boolean recording = false;
	private Button captureButton;
	private Button retakeButton;
	private Button flashToggleButton;
	private ImageView backButton;
	private RelativeLayout cameraLayout;
	private RelativeLayout tapRecordLayout;
	private ImageView tapRecordStart;
	private ImageView tapRecordClose;
	/**
	 * Per-camera recording flags that RecordTouchListener checks before starting a recorder.
	 */
	boolean backRecording = false;
	boolean frontRecording = false;
	/**
	 * Null only briefly during a stop or reset, while it is being rebuilt.
	 */
	private RecordCountdownTimer recordTimer = null;
	private SharedPreferences prefs = null;
	CircularSeekBar circleSeekBar;
	/**
	 * Passed to each ElapsedTimeThread as its starting count, and after a stop used as the length
	 * in milliseconds of the next countdown.
	 */
	long elapsedSteps;
	boolean torchOn = false;
	/**
	 * Applied with setPictureSize each time a camera is opened here; the recording size comes from
	 * the CamcorderProfile instead.
	 */
	int pictureWidth = 1280;
	int pictureHeight = 720;	
	private ImageView startRecordButton = null;
	private ImageView cancelButton = null;
	private MediaPlayer player;
	private ElapsedTimeThread progressTimer = null;
	/**
	 * Only when onPause finds this set during a recording does it stop the recorder and launch
	 * PreviewActivity; it is cleared at that point.
	 */
	boolean returnPending = false;
	boolean previewRequested = false;
	boolean previewOpened = false;
	/**
	 * While true, lifting the finger and onPause leave the recorder running; resetForNewRecording
	 * clears it.
	 */
	boolean cancelled = false;
	/**
	 * Lets collectRecordedFiles scan only once per take; it is set in onCreateView and
	 * resetForNewRecording and cleared by the scan.
	 */
	private boolean listingPending = false;
	/**
	 * Lower bound of the time window that collectRecordedFiles accepts; it is reset at the start
	 * of each take.
	 */
	private long startTime = 0;
	private long endTime = 0;
	private String outputPath = null;
	/**
	 * Set true before each elapsed-time thread starts and false on stop, when the fragment also
	 * drops its reference to the thread.
	 */
	boolean timerRunning = true;
	ProgressBar progressBar;
	Handler stopRecordingHandler = new StopRecordingHandler(this);
	Handler progressBarHandler = new ProgressHandler(this);
	/**
	 * Zeroed by resetForNewRecording together with both progress views.
	 */
	int tickCount = 0;
	ImageView saveCheck;
	View.OnTouchListener cameraTouchListener = new RecordTouchListener(this);	
	/**
	 * Progress-bar value captured at the start of each stop, before the timers are cancelled.
	 */
	private int savedProgress;
	/**
	 * Set at the end of each onPause that does not throw, so the next onResume rebuilds the
	 * back-camera preview.
	 */
	private boolean pendingResume = false;
	/**
	 * Set by SaveCheckClickListener; collectRecordedFiles checks it only when no scan is pending.
	 */
	boolean menuShown = false;
	ImageView switchCameraButton, flashButton, menuToggle;
	LinearLayout cameraMenuGroup, menuLayout;
	private RelativeLayout innerContent;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Any OK result, including one from the PreviewActivity launched in onPause with request code
	 * 100, marks the app as recording and refreshes the main status; the request code is not
	 * checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			AppHelper.isRecording = true;
			MainActivity.refreshStatus();
		}
	}
	@Override
	public void onAttach(Activity activity) {
			super.onAttach(activity);
	}	
	@Override
	public void onDestroyView() {
			super.onDestroyView();
	}	
	@Override
	public void onDetach() {
			super.onDetach();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	}
	/**
	 * One try wraps all four releases, so an exception from one release skips the releases after
	 * it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			if(backCamera!=null){
				backCamera.release();
				backCamera = null;				
			}
			if(frontCamera!=null){
				frontCamera.release();
				frontCamera = null;
			}			
			if(backRecorder!=null){
				backRecorder.release();
				backRecorder = null;
			}
			if(frontRecorder!=null){
				frontRecorder.release();
				frontRecorder = null;				
			}			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 View rootView = inflater.inflate(R.layout.activity_my_camera2, null);
		 // The try covers all of the setup, so a failure part way leaves the later views unwired
		 // but still returns the inflated root.
		 try{
			hostActivity = getActivity();
			cameraMenuGroup = (LinearLayout)rootView.findViewById(R.id.cameraMenuGroup);
			menuLayout = (LinearLayout)rootView.findViewById(R.id.menuLayoutCamera);
			menuToggle = (ImageView)rootView.findViewById(R.id.cameraMenuToggle);
			switchCameraButton = (ImageView)rootView.findViewById(R.id.menuSwitchCamera);
			flashButton = (ImageView)rootView.findViewById(R.id.menuFlash);			
			menuToggle.setOnClickListener(new TogglePanelClickListener(this));			
			prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);
			innerContent = (RelativeLayout)rootView.findViewById(R.id.inner_content);
			DisplayMetrics metrics = hostActivity.getResources().getDisplayMetrics();
			if(metrics!=null){
				Log.d("TAG", "METRICS:-"+metrics.widthPixels+"::"+metrics.heightPixels);
			}
			circleSeekBar = (CircularSeekBar)rootView.findViewById(R.id.circularSeekBar1);
			circleSeekBar.invalidate();
			circleSeekBar.setBackgroundColor(Color.TRANSPARENT);
			circleSeekBar.setCircleColor(Color.TRANSPARENT);
			circleSeekBar.setCircleProgressColor(Color.CYAN);
			circleSeekBar.setPointerAlpha(0);
			circleSeekBar.setPointerColor(Color.TRANSPARENT);
			circleSeekBar.setOnTouchListener(new ConsumeTouchListener(this));
			// Opens the first collection window, so collectRecordedFiles accepts videos stamped
			// from this moment on.
			listingPending = true;
			startTime = System.currentTimeMillis();
			startRecordButton = (ImageView)rootView.findViewById(R.id.startCamRecording);	
			cancelButton = (ImageView)rootView.findViewById(R.id.sample_button);
			backButton = (ImageView)rootView.findViewById(R.id.backIimageViewId);
			backButton.setOnClickListener(backClickListener);
			retakeButton = (Button)rootView.findViewById(R.id.retakeButtonId);
			cameraLayout = (RelativeLayout)rootView.findViewById(R.id.cameraLayoutId);
			cameraLayout.setOnTouchListener(cameraTouchListener);
			retakeButton.setOnClickListener(retakeClickListener);
			tapRecordLayout = (RelativeLayout)rootView.findViewById(R.id.tapRecordlayoutId);
			tapRecordStart = (ImageView)rootView.findViewById(R.id.startCamRecording1);
			tapRecordClose = (ImageView)rootView.findViewById(R.id.tapRecordCrossImageViewId);
			tapRecordStart.setOnClickListener(new HideTapRecordTipListener(this));
			tapRecordClose.setOnClickListener(new TapRecordCloseListener(this));
			tapRecordLayout.setVisibility(View.GONE);
			int cameraCount = Camera.getNumberOfCameras();
			 // Exactly two cameras selects camera id 1 for the first preview; any other count uses
			 // the camera returned by Camera.open().
			 if(cameraCount==2){
				frontCamera = openFrontCamera();
				if(frontCamera !=null){
					Camera.Parameters cameraParams = frontCamera.getParameters();
					cameraParams.setPictureSize(pictureWidth, pictureHeight);					
					frontCamera.setParameters(cameraParams);
					cameraPreview = new CameraPreview(VideoRecordFragment.this, hostActivity, frontCamera);					
				}
				else{
					// Reached only when the first open returned null. It tries once more, and a
					// second null makes getParameters throw into the outer catch.
					frontCamera = openFrontCamera();
					Camera.Parameters cameraParams = frontCamera.getParameters();
					cameraParams.setPictureSize(pictureWidth, pictureHeight);
					frontCamera.setParameters(cameraParams);
					cameraPreview = new CameraPreview(VideoRecordFragment.this, hostActivity, frontCamera);
				}
			}
			else{
				backCamera = openBackCamera();
				if(backCamera !=null){
					Camera.Parameters cameraParams = backCamera.getParameters();
					cameraParams.setPictureSize(pictureWidth, pictureHeight);
					backCamera.setParameters(cameraParams);	
					cameraPreview = new CameraPreview(VideoRecordFragment.this, hostActivity, backCamera);					
				}
				else{
					// Same single retry as the front branch: a second null throws into the outer
					// catch, and no preview is built.
					backCamera = openBackCamera();
					Camera.Parameters cameraParams = backCamera.getParameters();
					cameraParams.setPictureSize(pictureWidth, pictureHeight);
					backCamera.setParameters(cameraParams);
					cameraPreview = new CameraPreview(VideoRecordFragment.this, hostActivity, backCamera);
				}
			}
			// The 20000 here matches the maximum set on both progress views below.
			recordTimer = new RecordCountdownTimer(VideoRecordFragment.this, 20000, 1000);
			previewContainer = (FrameLayout)rootView.findViewById(R.id.camera_preview);
			// The preview needs the camera opened above; if an open failed, the catch is reached
			// before this point and the frame stays empty.
			previewContainer.addView(cameraPreview);			
			progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);			
			cancelButton.setOnClickListener(new CancelButtonListener(this));
			saveCheck = (ImageView)rootView.findViewById(R.id.saveChk);
			saveCheck.setOnClickListener(new SaveCheckClickListener(this));			
			progressBar.setMax(20000);
			circleSeekBar.setMax(20000);
			circleSeekBar.setProgress(0);
			progressBar.setProgress(0);
			captureButton = (Button)rootView.findViewById(R.id.button_capture);
			switchCameraButton.setOnClickListener(new CameraSwitchListener(this));			
			startRecordButton.setOnClickListener(new RecordClickListener(this));			
			flashToggleButton = (Button)rootView.findViewById(R.id.button_flash);
			flashButton.setOnClickListener(new FlashToggleListener(this));
			// With zero or one camera the switch button is disabled, and with two or more it is
			// enabled.
			int count = Camera.getNumberOfCameras();
			Log.d("TAG", "CAM COUNT:-"+count);
			if(count <=1){
				switchCameraButton.setEnabled(false);
			}
			else{
				switchCameraButton.setEnabled(true);
			}
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		return rootView;
	}
	/**
	 * Field initializers run when the fragment is constructed, before onCreateView, so this
	 * listener already exists when onCreateView attaches it.
	 */
	View.OnClickListener retakeClickListener = new RetakeClickListener(this);
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Runs only after an onPause. It drops the back camera and rebuilds the preview, and
			// when the switch button is enabled it triggers the switch listener.
			if(pendingResume){
				releaseBackCamera();
				resetForNewRecording();
				// With one camera or none the switch is disabled, and the back camera stays.
				if(switchCameraButton.isEnabled())switchCameraButton.performClick();
				pendingResume = false;
			}
			MessageCounter mc = new MessageCounter();
			mc.refreshCount(hostActivity);
			AppHelper.isSoundEnabled = true;
			// Cleared so that a later onPause can set it again when it launches the preview.
			previewOpened = false;
			if(pendingResume){
				resetForNewRecording();
				switchCameraButton.performClick();
				pendingResume = false;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Built at construction, like retakeClickListener, so onCreateView can attach it.
	 */
	View.OnClickListener backClickListener = new NoOpClickListener(this);
	Handler saveCheckHandler = new DelayedShowHandler(this);
	@Override
	public void onPause() {
		try {
			super.onPause();
			AppHelper.isSoundEnabled = false;
			// Only one recorder is released here: the back one when backCameraOpened is true, and
			// the front one otherwise.
			if(backCameraOpened){
				if(backRecorder!=null){
					backRecorder.reset();
					backRecorder.release();
					backRecorder = null;					
				}
			}
			else{
				if(frontRecorder!=null){
						frontRecorder.reset();
						frontRecorder.release();
						frontRecorder = null;
				}
			}
			if(recording){
				Intent intent = new Intent(hostActivity,PreviewActivity.class);
				// The recorder is stopped unless the take was cancelled. Its file is then sent to
				// PreviewActivity with request code 100; when no path is available, the screen is
				// reset to a new back-camera take instead.
				if(returnPending){
					returnPending = false;
					previewOpened = true;
					if(backCameraOpened){
						if(!cancelled)stopBackRecording();
						intent.putExtra("VIDEO_PATH", backVideoPath);
					}
					else if(frontCameraOpened){
						if(!cancelled)stopFrontRecording();
						intent.putExtra("VIDEO_PATH", frontVideoPath);
					}
					
					// getStringExtra returns null when no path was put, or when the stored path
					// was null.
					if(intent.getStringExtra("VIDEO_PATH")!=null){
						startActivityForResult(intent, 100);
					}
					else{
						resetForNewRecording();
						switchCameraButton.performClick();
						pendingResume = false;
					}				}
			}
			// Both cameras are released on every pause, and pendingResume then tells onResume to
			// reopen.
			if(backCameraOpened){
				releaseBackCamera();
			}
			if(frontCameraOpened){
				releaseFrontCamera();
			}			
			pendingResume = true;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onStart() {
		super.onStart();		
	}	
	@Override
	public void onStop() {
		super.onStop();
		
	}	
	/**
	 * Uses commit, which writes synchronously, so CAMERA_FIRST_TIME is stored before the method
	 * returns.
	 */
	final void hideTapRecordTip() {
		try{
			tapRecordLayout.setVisibility(View.GONE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("CAMERA_FIRST_TIME", true);
			editor.commit();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The recorder starts before the timers. The flags are set only after start succeeds, so if
	 * start throws, recording stays false. The elapsed-time thread resumes counting from
	 * elapsedSteps.
	 */
	final void startFrontRecording() {
		try{
			boolean filePrepared = prepareFrontRecorder();
			if(filePrepared){				
				frontRecorder.start();
				recordTimer.start();				
				progressTimer = new ElapsedTimeThread(VideoRecordFragment.this, elapsedSteps);
				timerRunning = true;
				progressTimer.start();
				frontRecording = true;
				recording = true;
				
			}else{				
				resetFrontRecorder();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same steps as startFrontRecording, using the back recorder and the backRecording flag.
	 */
	final void startBackRecording() {
		try {
			boolean filePrepared = prepareBackRecorder();
			if(filePrepared){				
				backRecorder.start();
				recordTimer.start();				
				progressTimer = new ElapsedTimeThread(VideoRecordFragment.this, elapsedSteps);
				timerRunning = true;
				progressTimer.start();
				backRecording = true;
				recording = true;				
			}else{				
				resetBackRecorder();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The timers are stopped first, then the recorder, and afterwards the camera is relocked,
	 * released and reopened behind a new CameraPreview so that the frame shows a live preview for
	 * the next take.
	 */
	final void stopFrontRecording() {
		try{
			savedProgress = progressBar.getProgress();
			
			if(recordTimer !=null){
				recordTimer.cancel();
			}
			if(progressTimer !=null){
				// The thread is not interrupted here; timerRunning is cleared and the reference is
				// dropped.
				timerRunning = false;	
				progressTimer = null;
			}
			
			if(frontRecorder!=null){
				try{
					frontRecorder.stop();					
					frontRecorder.release();
					frontRecorder = null;
				}catch (Exception e) {
					// When stop throws, the partial file is deleted and frontRecorder stays
					// non-null, so resetFrontRecorder below resets, releases and nulls it.
					new File(frontVideoPath).delete();
				}				
			}
			resetFrontRecorder();
			frontCamera.lock();			
			frontRecording = false;
			recording = false;		
			releaseFrontCamera();
			flashToggleButton.setVisibility(View.VISIBLE);
			captureButton.setVisibility(View.VISIBLE);
			frontCameraOpened = true;
			frontRecording = false;
			if(recordTimer !=null){
				recordTimer.cancel();
				recordTimer = null;
			}
			// The old preview is removed before the camera is reopened, so the frame never holds
			// two previews.
			previewContainer.removeView(cameraPreview);
			frontCamera = openFrontCamera();			
			Camera.Parameters cameraParams = frontCamera.getParameters();
			cameraParams.setPictureSize(pictureWidth, pictureHeight);
			frontCamera.setParameters(cameraParams);
			// The new countdown lasts elapsedSteps milliseconds, not the full 20000.
			recordTimer = new RecordCountdownTimer(VideoRecordFragment.this, 
					elapsedSteps, 1000);
			cameraPreview = new CameraPreview(VideoRecordFragment.this, hostActivity, frontCamera);
			previewContainer.addView(cameraPreview);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Mirrors stopFrontRecording step for step, using the back camera, back recorder and
	 * backVideoPath.
	 */
	final void stopBackRecording() {
		try{
			savedProgress = progressBar.getProgress();
			
			if(recordTimer !=null){
				recordTimer.cancel();
			}
			if(progressTimer !=null){
				timerRunning = false;	
				progressTimer = null;
			}
			
			if(backRecorder!=null){
				try{
					backRecorder.stop();					
					backRecorder.release();
					backRecorder = null;
				}catch (Exception e) {
					// As in the front version, the recorder stays set after a failed stop, so
					// resetBackRecorder releases it.
					new File(backVideoPath).delete();
				}
				
			}
			resetBackRecorder();
			backCamera.lock();			
			backRecording = false;
			recording = false;		
			releaseBackCamera();
			flashToggleButton.setVisibility(View.VISIBLE);
			captureButton.setVisibility(View.VISIBLE);
			backCameraOpened = true;
			backRecording = false;
			if(recordTimer !=null){
				recordTimer.cancel();
				recordTimer = null;
			}
			previewContainer.removeView(cameraPreview);
			backCamera = openBackCamera();			
			Camera.Parameters cameraParams = backCamera.getParameters();
			cameraParams.setPictureSize(pictureWidth, pictureHeight);
			backCamera.setParameters(cameraParams);
			recordTimer = new RecordCountdownTimer(VideoRecordFragment.this, 
					elapsedSteps, 1000);
			cameraPreview = new CameraPreview(VideoRecordFragment.this, hostActivity, backCamera);
			previewContainer.addView(cameraPreview);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns false when prepare or any setup step before it throws. MediaRecorder needs this
	 * order: unlock the camera before setCamera, set the sources before setProfile, and set the
	 * output file and preview surface before prepare.
	 */
	private boolean prepareBackRecorder() {		
		try {
			// Releasing and reopening gives the recorder a fresh camera instance; openBackCamera
			// also sets backCameraOpened.
			releaseBackCamera();
			backCamera = openBackCamera();			
			Camera.Parameters cameraParams = backCamera.getParameters();
			// Torch mode is applied only here, because prepareFrontRecorder never reads torchOn.
			if(torchOn){
				cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			cameraParams.setPictureSize(pictureWidth, pictureHeight);
			backCamera.setParameters(cameraParams);
			// The preview is rotated 90 degrees, and the matching orientation hint below makes
			// players rotate the saved video the same way.
			backCamera.setDisplayOrientation(90);
			backRecorder = new MediaRecorder();	
			backCamera.unlock();
			backRecorder.setCamera(backCamera);
			backRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);	
			backRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			backRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
			// createOutputFile(2) gives a VID_ name; if the directory cannot be made it returns
			// null, getAbsolutePath throws, and the outer catch returns false.
			backVideoPath = createOutputFile(2).getAbsolutePath();
			backRecorder.setOutputFile(backVideoPath);
			// cameraPreview is the view built in onCreateView or by the last stop or reset, so its
			// surface must exist before prepare.
			backRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());	
			backRecorder.setOrientationHint(90);
			try {
				backRecorder.prepare();
			} catch (IllegalStateException e) {
				resetBackRecorder();
				return false;
			} catch (IOException e) {
				resetBackRecorder();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Same order as prepareBackRecorder, but with no torch, the profile for camera id 1, and a
	 * 270-degree orientation hint instead of 90.
	 */
	private boolean prepareFrontRecorder() {		
		try {
			releaseFrontCamera();
			frontCamera = openFrontCamera();			
			Camera.Parameters cameraParams = frontCamera.getParameters();			
			cameraParams.setPictureSize(pictureWidth, pictureHeight);
			frontCamera.setParameters(cameraParams);
			frontCamera.setDisplayOrientation(90);
			frontRecorder = new MediaRecorder();	
			frontCamera.unlock();
			frontRecorder.setCamera(frontCamera);
			frontRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);	
			frontRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// This requests camera id 1 at high quality.
			frontRecorder.setProfile(CamcorderProfile.get(1, CamcorderProfile.QUALITY_HIGH));
			frontVideoPath = createOutputFile(2).getAbsolutePath();
			frontRecorder.setOutputFile(frontVideoPath);
			frontRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());	
			frontRecorder.setOrientationHint(270);			
			try {
				frontRecorder.prepare();				
			} catch (IllegalStateException e) {
				Log.d("TAG", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
				resetFrontRecorder();
				return false;
			} catch (IOException e) {
				Log.d("TAG", "IOException preparing MediaRecorder: " + e.getMessage());
				resetFrontRecorder();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Does nothing when no back camera is held, and it leaves backCameraOpened unchanged.
	 */
	public static void releaseBackCamera() {
		try{
			if (backCamera != null){
				backCamera.release();        // release the camera for other applications
				backCamera = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	
	public static void releaseFrontCamera() {
		try{
			if (frontCamera != null){
				frontCamera.release();        // release the camera for other applications
				frontCamera = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	
	// type 1 creates an image file name, type 2 a video file name
	private static File createOutputFile(int type){
		File mediaFile = null;
		// Files go under AppHelper.recordedVideoDir, which is created with any missing parents on
		// first use; a failed mkdirs returns null.
		File mediaStorageDir = new File(AppHelper.recordedVideoDir);
		if (! mediaStorageDir.exists()){
			boolean isCreated = mediaStorageDir.mkdirs();
		    if (!isCreated){
		        return null;}
		}		
		// The stamp is in seconds, so two files requested within the same second get the same
		// name.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		if(type == 1){
		    mediaFile = new File(mediaStorageDir.getPath() + File.separator +
		    "IMG_"+ timeStamp + ".jpg");
		}
		else if(type == 2){
		    mediaFile = new File(mediaStorageDir.getPath() + File.separator +
		    "VID_"+ timeStamp + ".mp4");
		}		
		// Any type other than 1 or 2 returns null.
		return mediaFile;
	}
	
	@SuppressLint("NewApi")
	public static Camera openBackCamera() {
		Camera camera = null;
		try{
			camera = Camera.open();
			backCameraOpened = true;
		}catch (Exception e) {
			camera = Camera.open();
			backCameraOpened = true;
		}
		if(camera== null)camera = Camera.open();
		return camera;
	}
	@SuppressLint("NewApi")
	public static Camera openFrontCamera() {
		Camera camera = null;
		try{
			camera = Camera.open(1);
			frontCameraOpened = true;
		}catch (Exception e) {
			camera = Camera.open(1);
			frontCameraOpened = true;
		}
		if(camera== null)openFrontCamera();
		return camera;
	}
	/**
	 * The camera is relocked only when a recorder existed, because prepare unlocks the camera only
	 * while a recorder is attached.
	 */
	final void resetBackRecorder() {
		try{
			if(backRecorder!=null){
				backRecorder.reset();
				backRecorder.release();
				backRecorder = null;
				backCamera.lock();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	final void resetFrontRecorder() {
		try{
			if(frontRecorder!=null){
				frontRecorder.reset();
				frontRecorder.release();
				frontRecorder = null;
				frontCamera.lock();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns the screen to a fresh take on the back camera. It reopens the collection window,
	 * clears cancelled, releases the player when it is playing, zeroes both progress views and
	 * restores the 20000 ms countdown.
	 */
	final void resetForNewRecording(){
		try{
			listingPending = true;
			startTime = System.currentTimeMillis();
			endTime = 0;
			cancelled = false;
			retakeButton.setVisibility(View.GONE);
			if(player!=null && player.isPlaying()){
				player.stop();
				player.release();
				player = null;
			}
			// The flags are forced to the back camera before it is reopened below.
			backCameraOpened = true;
			frontCameraOpened = false;
			frontRecording = false;
			if(recordTimer !=null){
				recordTimer.cancel();
				recordTimer = null;
			}
			if(progressBar!=null){
				progressBar.setProgress(0);
				circleSeekBar.setProgress(0);
				saveCheck.setVisibility(View.GONE);
			}
			tickCount = 0;
			// The old preview is removed first, so the new CameraPreview replaces it instead of
			// being stacked on top of it.
			previewContainer.removeView(cameraPreview);
			backCamera = openBackCamera();			
			Camera.Parameters cameraParams = backCamera.getParameters();
			cameraParams.setPictureSize(pictureWidth, pictureHeight);
			backCamera.setParameters(cameraParams);
			recordTimer = new RecordCountdownTimer(VideoRecordFragment.this, 
					20000, 1000);
			cameraPreview = new CameraPreview(VideoRecordFragment.this, hostActivity, backCamera);
			previewContainer.addView(cameraPreview);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The dialog is built from custom_video_alert with no title and is not cancelable, so back
	 * presses and outside taps leave it open and only its two button listeners act.
	 */
	void showReplyDialog(final Activity context){
		try{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_video_alert);
			dialog.setCancelable(false);
			TextView titleElement = (TextView)dialog.findViewById(R.id.customTitleTextViewId);
			titleElement.setText(context.getResources().getString(R.string.message_reply_msg_alert));
			Button buttonYes = (Button)dialog.findViewById(R.id.yesButtonId);		
			buttonYes.setText(getResources().getString(R.string.label_reply_now));
			buttonYes.setOnClickListener(new DialogDismissListener(this, dialog));
			Button buttonNo = (Button)dialog.findViewById(R.id.noButtonId);
			buttonNo.setText(getResources().getString(R.string.label_reply_later));
			buttonNo.setOnClickListener(new ResetAndExitListener(this, dialog));			
			dialog.show();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * This uses the same layout and text as showCancelContactsSendDialog and differs only in the listeners
	 * attached to the buttons.
	 */
	final void showCancelProfileSendDialog(final Activity context){
		try{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_video_alert);
			dialog.setCancelable(false);
			TextView titleElement = (TextView)dialog.findViewById(R.id.customTitleTextViewId);
			titleElement.setText(context.getResources().getString(R.string.message_name_video_cancel_alert));
			Button buttonYes = (Button)dialog.findViewById(R.id.yesButtonId);		
			buttonYes.setText(getResources().getString(R.string.label_video_cancel_yes));
			buttonYes.setOnClickListener(new ResetAllAndExitListener(this, dialog));
			Button buttonNo = (Button)dialog.findViewById(R.id.noButtonId);
			buttonNo.setText(getResources().getString(R.string.label_video_cancel_no));
			buttonNo.setOnClickListener(new ConfirmDismissListener(this, dialog));			
			dialog.show();			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	final void showCancelContactsSendDialog(final Activity context){
		try{
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_video_alert);
			dialog.setCancelable(false);
			TextView titleElement = (TextView)dialog.findViewById(R.id.customTitleTextViewId);
			titleElement.setText(context.getResources().getString(R.string.message_name_video_cancel_alert));
			Button buttonYes = (Button)dialog.findViewById(R.id.yesButtonId);		
			buttonYes.setText(getResources().getString(R.string.label_video_cancel_yes));
			buttonYes.setOnClickListener(new CancelContactsSendListener(this, dialog));
			Button buttonNo = (Button)dialog.findViewById(R.id.noButtonId);
			buttonNo.setText(getResources().getString(R.string.label_video_cancel_no));
			buttonNo.setOnClickListener(new CancelDismissListener(this, dialog));			
			dialog.show();			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Collects the videos whose time stamp lies between startTime and now
	final void collectRecordedFiles(){
		// Runs the scan at most once per take; a later call before resetForNewRecording falls
		// through to the menuShown branch.
		if (listingPending) {
			listingPending = false;
			ArrayList<String> paths = new ArrayList<String>(0);
			endTime = System.currentTimeMillis();
			// Reads DCIM/Camera/MyCameraApp in public external storage; listFiles returns null
			// when that folder is missing or unreadable, and the loop is then skipped.
			final File files[] = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getAbsolutePath(), "/Camera/MyCameraApp").listFiles();
			if(files!=null){
				   for(int i = 0; i<files.length;i++){
		        	    String path = files[i].getAbsolutePath();
		        	    // For a name VID_<stamp>.mp4, index 1 is <stamp>.mp4, and removing .mp4
		        	    // leaves yyyyMMdd_HHmmss text to parse; names without VID_ are skipped.
		        	    String splitArr[] = path.split("VID_");
		        	    if(splitArr!=null && splitArr.length>1){
		        	    	String fileDate = splitArr[1].replace(".mp4", "");
		        	    	if(fileDate!=null){
		        	    		Date date = null;
								try {
									// A name that does not parse only logs the error, leaves date
									// null, and is skipped.
									date = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).parse(fileDate);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if(date !=null){
									long fileStamp = date.getTime();
									// Stamps have whole-second precision. A file named in the same
									// second as startTime counts as that second's zero
									// millisecond, so with startTime 500 ms into that second it
									// falls 500 ms below the window and is left out.
									if(fileStamp>=startTime && fileStamp<=endTime){
										paths.add(files[i].getAbsolutePath());
									}
								}
		        	    	}					        	    	
		        	    }
				}
			}			
		}
		else if(menuShown){
			if(backCameraOpened){
				int index = progressBar.getProgress();
			}
			else if(frontCameraOpened){
				int index = progressBar.getProgress();
			}
		}
	}
}
