/*
 * Activity for the message detail screen: reads the contact number, data, group id and group name
 * from intent extras, gives the close button a ShowReplyDialogClickListener and the reply button
 * an OpenReelClickListener, and reports start and stop to AppHelper. showReplyDialog builds a
 * non-cancelable dialog whose two buttons receive the dialog through ConfirmClickListener and
 * ReplyLaterClickListener.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

public class ReelMessageDetail extends Activity{
	
	private ImageView profileImage=null, replyButton=null;
	String contactNumber, messageData =null;
	private ImageView closeButton;
    
    Activity activity;
    int groupId=0;
	String groupName="";
	
  
    
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Any failure during setup is only printed, which can leave later views and listeners
		// unset.
		try{
			// Must come before setContentView; the platform throws if a window feature is
			// requested after content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Kept so onStart and onStop pass the same instance to AppHelper's tracking calls.
			activity=this;
	        setContentView(R.layout.message_detail);
	        profileImage=(ImageView) findViewById(R.id.profileImageViewId);
	        replyButton=(ImageView) findViewById(R.id.replyImageViewId);
	        
	        contactNumber=getIntent().getStringExtra(AppHelper.contactNumberKey);
	        messageData = getIntent().getStringExtra(AppHelper.dataKey);
	       
	        // When the data extra is present but no group id is, groupId becomes -1. Without
	        // the data extra it stays 0 and groupName stays empty.
	        if (getIntent().hasExtra(AppHelper.dataKey)){
	        	groupId=getIntent().getIntExtra(AppHelper.groupIdKey,-1);
	        	groupName=getIntent().getStringExtra(AppHelper.groupNameParam);
	        }
	        closeButton = (ImageView) findViewById(R.id.closeMsg);
	        closeButton.setOnClickListener(new ShowReplyDialogClickListener(this));
	        replyButton.setOnClickListener(new OpenReelClickListener(this));
	        
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	protected void onStart() {
	    super.onStart();
	    // Paired with trackActivityStop in onStop, once per visible period.
	    AppHelper.trackActivityStart(activity);
	}

	@Override
	protected void onStop(){
	    super.onStop();
	    AppHelper.trackActivityStop(activity);
	}

	 /**
	  * Passes this activity to both listeners as well as the activity argument, so the listeners
	  * can reach this screen's fields.
	  */
	 final void showReplyDialog(final Activity activity) {
		 
		 try{
			 final Dialog dialog = new Dialog(activity);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.setContentView(R.layout.custom_video_alert);
			 // Back key and outside taps do not dismiss it; it stays until code dismisses it,
			 // which is why each button listener gets the dialog.
			 dialog.setCancelable(false);
			 TextView alertTitleTextView = (TextView) dialog.findViewById(R.id.customTitleTextViewId);
			 alertTitleTextView.setText(activity.getResources().getString(R.string.message_reply_msg_alert));
			 
			 Button yesButton = (Button) dialog.findViewById(R.id.yesButtonId);
			 yesButton.setText(activity.getResources().getString(R.string.label_reply_now)); 
			 yesButton.setOnClickListener(new ConfirmClickListener(this,dialog,activity));
			 
			 Button noButton = (Button) dialog.findViewById(R.id.noButtonId);
			 noButton.setText(activity.getResources().getString(R.string.label_reply_later));
			 noButton.setOnClickListener(new ReplyLaterClickListener(this,dialog,activity));
			 dialog.show();	 
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		
	}
	
}
