/*
 * Plays one local video file videoCount times in a row on a SurfaceView, under a progress bar
 * scaled to the total time and split by divider marks. onCreate reads the intent extras and sizes
 * the bar. surfaceCreated then builds the player, and onPrepared reads the seconds already played
 * from the inbox row, works out a resume point, starts playback and launches a PlaybackTracker.
 * onPause and onPrepared share isResuming and pausedPosition. After the last play, the message row
 * is deleted, the list in MessagesFragment or PrivateGroupFragment is refreshed through their
 * static fields, and ReelMessageDetail opens.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import com.valnovik.files.AppHelper;
import com.peltavia.database.GroupInboxDao;
import com.peltavia.database.InboxDao;
import com.peltavia.groups.PrivateGroupFragment;
import com.reelmessenger.R;

public class VideoViewActivity extends Activity  implements
OnCompletionListener,OnPreparedListener,SurfaceHolder.Callback {


	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private ImageView closeButton;
	private ImageView contactsButton;

	MediaPlayer mediaPlayer;

	String videoPath;

	/**
	 * Seconds already played, read from the row's PLAY_DURATION. onPrepared then replaces it with
	 * the seconds still left.
	 */
	private int playDuration=0;

	/**
	 * The row in the inbox or group table; the finish methods delete it after the last play.
	 */
	int rowId;
	int maxProgress; 
	private int groupId;
	/**
	 * How many times the same file plays in a row, which is also the number of bar segments.
	 */
	private int videoCount;

	private ImageView loopButton=null;

	String messageData;
	private String contactNumber=null;

	ProgressBar seekBar=null;
	/**
	 * Whole seconds of one play, with the fraction dropped.
	 */
	private int durationSeconds=0;

	private LinearLayout seekLayout=null;
	private String groupName;

	private Activity activity;

	/**
	 * The bar position to resume from after a pause, set in onPrepared.
	 */
	int progressTarget=0;


	Message pendingMessage=null;

	private PlaybackTracker progressThread=null;

	private int seekOffset=0;
	private RelativeLayout seekContainer=null;

	InboxDao messageDb;
	GroupInboxDao groupDb;
	private InboxDao mediaDb;
	ImageView previewImage;
	private int totalSeconds=0;
	int stepSize=0;
	private int pendingSeek=0;
	/**
	 * Static, so the value carries over between openings of this screen. It grows by one per
	 * replay and is set back to 1 once the last play finishes.
	 */
	public static int playCount=1;
	private int lastPosition=0;

	Handler uiHandler= new Handler();
	/**
	 * Set by onPause so that the next onPrepared computes progressTarget, and cleared there.
	 */
	private boolean isResuming=false;
	/**
	 * The player position in ms at pause, left unchanged if the player was not playing. It is also
	 * the seekTo target when playback starts.
	 */
	private int pausedPosition=0;

	Handler playbackHandler=new ProgressHandler(this);
	int savedProgress;
	int videoPosition;
	float ratio=0;


	private Handler progressHandler=new PositionHandler(this);
	private SeekBar[] seekBars=null;	

	private int pendingCount=0;
	/**
	 * A 1-based count of the current play, which onCompletion compares with videoCount.
	 */
	int segmentIndex=1;
	boolean surfaceReady=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.video_preview);
			// activity is the same object as this, and serves as the Context for the DAOs, dialogs
			// and intents.
			activity=this;
			contactNumber=getIntent().getStringExtra("CONTACT_NUMBER");
			videoPath=getIntent().getStringExtra("VIDEO_PATH");
			// Missing extras fall back to defaults: row 0, count 0 and position -1.
			rowId=getIntent().getIntExtra("ROW_ID", 0);
			videoCount=getIntent().getIntExtra("VIDEO_COUNT", 0);
			videoPosition=getIntent().getIntExtra("VIDEO_POSITION", -1);
			mediaDb=new InboxDao(activity);
			// Opened here for the lookup in onPrepared, and closed in onDestroy.
			mediaDb.open();
			// Without the DATA extra, messageData stays null, groupId stays 0 and groupName stays
			// null.
			if(getIntent().hasExtra("DATA")){
				messageData=getIntent().getStringExtra("DATA");
				groupId=getIntent().getIntExtra("GROUP_ID", -1);			
				groupName=getIntent().getStringExtra("group_name");
			}

			seekLayout=(LinearLayout)findViewById(R.id.seekLayoutId);

			groupDb=new GroupInboxDao(activity);
			// messageDb and groupDb are opened only inside the finish methods.
			messageDb=new InboxDao(activity);
			previewImage=(ImageView)findViewById(R.id.videoPreviewImageId);
			closeButton=(ImageView)findViewById(R.id.closeB);
			contactsButton=(ImageView)findViewById(R.id.goContacts);
			loopButton=(ImageView)findViewById(R.id.previewLoop);
			seekContainer=(RelativeLayout)findViewById(R.id.videoPreviewSeeklayoutId);
			seekBar = (ProgressBar)this.findViewById(R.id.videoPreviewSeekBarId);
			seekBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bar));
			seekBar.setProgress(0);


			MediaMetadataRetriever retriever = new MediaMetadataRetriever();

			// A null or unreadable path throws here. The outer catch then skips all later setup,
			// including the surface callback, so nothing plays.
			retriever.setDataSource(videoPath);
			try {
				// Sets the progress bar scale. durationSeconds drops the fraction: 12500 ms gives
				// 12. totalSeconds holds seconds for all plays, so 12 × 3 = 36. The bar max is screen
				// width × 1000, so 1080 px gives 1080000, and stepSize (progress per second) is
				// 1080000 / 36 = 30000. A null duration or a total of 0 seconds throws in this
				// block and leaves the bar max unset.
				String dur=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);			
				
				durationSeconds =Integer.parseInt(dur)/1000;
				totalSeconds=durationSeconds*videoCount;
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				maxProgress=size.x*1000;
				stepSize=maxProgress/totalSeconds;
				seekBar.setMax(maxProgress);
				seekOffset=seekOffset*stepSize*1000;
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			addDividers();
			loopButton.setOnClickListener(new NoOpLoopClickListener(this));
			closeButton.setOnClickListener(new ControlClickListener(this));
			contactsButton.setOnClickListener(new NoOpContactsClickListener(this));
			surfaceView = (SurfaceView)findViewById(R.id.videoPreviewLay);
			surfaceHolder = surfaceView.getHolder();
			// Playback waits for the surface, because surfaceCreated is what prepares the player.
			surfaceHolder.addCallback(this); 
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


		} catch (Exception e) {

			e.printStackTrace();

		}	
	}


	/**
	 * Shows a confirm dialog that the back key and outside taps cannot dismiss. The yes button
	 * hands the dialog to FinishVideoClickListener and the no button to DismissClickListener.
	 */
	final void showExitDialog(){
		try {
			final Dialog dialog=new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_video_alert);
			dialog.setCancelable(false);
			TextView textTitle=(TextView)dialog.findViewById(R.id.customTitleTextViewId);
			textTitle.setText(activity.getResources().getString(R.string.message_video_preview_exit_text));
			Button yesButton=(Button)dialog.findViewById(R.id.yesButtonId);
			yesButton.setText(getResources().getString(R.string.label_exit));
			yesButton.setOnClickListener(new FinishVideoClickListener(this, dialog));

			Button noBtn=(Button)dialog.findViewById(R.id.noButtonId);
			noBtn.setText(getResources().getString(R.string.label_no));
			noBtn.setOnClickListener(new DismissClickListener(this, dialog));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new player for videoPath on the current surface; prepare() blocks until the file is
	 * ready. On any listed exception the error is only logged, and mediaPlayer keeps the instance
	 * created so far.
	 */
	private void prepareMediaPlayer(){
		try {
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Each call creates and starts a new PlaybackTracker, and the field keeps only the latest one.
	 */
	private void startProgressThread(){
		progressThread=new PlaybackTracker(this);
		progressThread.start();
	}

	/**
	 * Stops the player only if it is playing, then releases it and sets it to null, so the null
	 * checks in onPrepared and onPause find no player.
	 */
	private void releasePlayer(){
		try {
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying()){
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Places videoCount − 1 dividers, each 2 dp wide, across the bar container at equal steps of
	 * screen width. With 1080 px and 3 plays the step is 360, giving dividers at x 360 and 720.
	 * One play gives no dividers.
	 */
	private void addDividers(){
		try {
			DisplayMetrics metrics=getResources().getDisplayMetrics();
			LayoutParams layoutParams=new LayoutParams(AppHelper.dpToPx(activity, 2), LayoutParams.MATCH_PARENT);	 
			float fraction=metrics.widthPixels/videoCount;
			if(videoCount>0){
				ImageView[] dividers = null;
				dividers = new ImageView[videoCount-1];
				for(int i=0;i<videoCount-1;i++){

					dividers[i]=new ImageView(activity);
					dividers[i].setImageResource(R.drawable.bar_divider);
					dividers[i].setScaleType(ScaleType.FIT_XY);
					dividers[i].setLayoutParams(layoutParams);
					seekContainer.addView(dividers[i]);
					dividers[i].setX((i+1)*fraction);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases the player, adjusts the tracker state, and then closes the mediaDb opened in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			releasePlayer();
			if(progressThread!=null){
				// Sets seekOffset to the total play time in ms, so 12 s × 3 plays × 1000 = 36000,
				// and drops the thread reference.
				seekOffset=durationSeconds*videoCount*1000;
				progressThread=null;
			}
			mediaDb.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Marks the next prepare as a resume. The position is saved only while playing, and
			// the player is then released, so resuming needs a new player from prepareMediaPlayer.
			isResuming=true;
			if(mediaPlayer!=null){
				if(mediaPlayer.isPlaying()){
					pausedPosition=mediaPlayer.getCurrentPosition();	    			
				}
			}			
			releasePlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back closes the screen at once, without showing the exit dialog.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int formatType, int surfaceWidth,
			int surfaceHeight) {

	}

	/**
	 * Each new surface gets a fresh player built through prepareMediaPlayer.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		try {
			prepareMediaPlayer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {


	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// Ignores the callback if the player has already been released.
			if(this.mediaPlayer!=null){
				Cursor progressCursor=mediaDb.findById(rowId);
				// When several rows match, the last row's PLAY_DURATION wins. With no match,
				// playDuration keeps its earlier value.
				while(progressCursor.moveToNext()){
					playDuration=progressCursor.getInt(progressCursor.getColumnIndex("PLAY_DURATION"));
				}
				progressCursor.close();		
				if(playDuration>=0){				
					// Converts seconds played into seconds left: 3 plays × 12 s − 10 played = 26,
					// and 26 % 12 = 2 s left in the current play.
					int value=(videoCount*durationSeconds)-playDuration;               
					playDuration=value;
					int remainder=playDuration%durationSeconds;
					if(remainder>0){
						int pendingMs=remainder*1000;
					}else{				   
						int pendingMs=value*1000;
					}
					if(isResuming){
						isResuming=false;
						// pausedPosition is used only when it is positive, which means the player
						// was playing at pause.
						if(pausedPosition>0){
							savedProgress=seekBar.getProgress();
							if(playCount==1){
								// Adds the whole seconds played before the pause, times stepSize,
								// to the saved bar progress: 60000 + (4500 / 1000) × 30000 =
								// 180000. With playCount 1, both branches give the same value.
								progressTarget=savedProgress+(pausedPosition/1000)*stepSize*playCount;	 
							}else if(playCount>1){
								progressTarget=savedProgress+(pausedPosition/1000)*stepSize;	 
							}				
						}
					} 

					// Starts the player and then seeks to pausedPosition, which is 0 on a first
					// open, so playback begins at the start.
					mediaPlayer.start();
					mediaPlayer.seekTo(pausedPosition);
					Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
					// Checking the orientation of the screen
					switch (display.getOrientation()) {
					case 1:
						Toast.makeText(getApplicationContext(), "ORIENTATION_PORTRAIT", Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getApplicationContext(), "ORIENTATION_LANDSCAPE", Toast.LENGTH_SHORT).show();
						break;
					}  
					// Each successful prepare starts a new tracker thread.
					startProgressThread();  

				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onStart() {
		super.onStart();

	}
	@Override
	protected void onStop() {
		super.onStop();

	}
	/**
	 * Deletes the played message row, refreshes MessagesFragment's shared inbox adapter and list,
	 * closes this screen and opens ReelMessageDetail for the same contact. One catch covers every
	 * step, so a failure skips all steps after it, including the detail screen.
	 */
	private void finishToInbox(){
		try {
			MessagesFragment.refreshNeeded=true;
			messageDb.open();
			messageDb.deleteById(rowId);
			MessagesFragment.inboxAdapter.notifyDataSetInvalidated();
			MessagesFragment.inboxListView.setAdapter(MessagesFragment.inboxAdapter);
			MessagesFragment.inboxAdapter.notifyDataSetChanged();
			MessagesFragment.refreshNeeded=true;
			MessagesFragment.loadInbox();
			messageDb.close();
			// finish() returns at once, so the lines after it still run and start the detail
			// screen.
			finish();
			playCount=1;
			Intent intentDetail=new Intent(activity,ReelMessageDetail.class);
			intentDetail.putExtra("CONTACT_NUMBER", contactNumber);
			intentDetail.putExtra("DATA",messageData);
			activity.startActivity(intentDetail);
		} catch (Exception e) {	
		}
	}

	/**
	 * Follows the same flow for a group message. It deletes the row from the group table,
	 * refreshes PrivateGroupFragment's shared list and passes the group name and id to the detail
	 * screen. groupDb is closed last, after the new activity is requested.
	 */
	private void finishToGroup(){
		try {
			groupDb.open();
			groupDb.deleteById(rowId);
			PrivateGroupFragment.adapter.notifyDataSetInvalidated();
			PrivateGroupFragment.listView.setAdapter(PrivateGroupFragment.adapter);
			PrivateGroupFragment.adapter.notifyDataSetChanged();
			PrivateGroupFragment.needsRefresh=true;
			finish();
			PrivateGroupFragment.loadGroupMessages();			
			playCount=1;
			Intent intentDetail=new Intent(activity,ReelMessageDetail.class);
			intentDetail.putExtra("CONTACT_NUMBER", contactNumber);
			intentDetail.putExtra("DATA",messageData);
			intentDetail.putExtra("group_name", groupName);
			intentDetail.putExtra(AppHelper.groupIdKey, groupId);
			activity.startActivity(intentDetail);
			groupDb.close();
		} catch (Exception e) {
		}
	}	

	/**
	 * Replays the same file until it has played videoCount times. With 3, completions at
	 * segmentIndex 1 and 2 restart it, and the third ends the screen. savedProgress records the
	 * bar position at each replay.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			if(segmentIndex<videoCount){						
				savedProgress=seekBar.getProgress();				
				mediaPlayer.start();
				segmentIndex++;
				playCount++;
			}else{
				// A messageData of "Inbox" in any letter case goes to the inbox flow, and any
				// other value goes to the group flow.
				if(messageData.equalsIgnoreCase("Inbox")){
					finishToInbox();
				}else{
					finishToGroup();
				}
			}

		} catch (Exception e) {
		}
	}

}
