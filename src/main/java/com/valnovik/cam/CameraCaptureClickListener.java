package com.valnovik.cam;

import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

class CameraCaptureClickListener implements View.OnClickListener{
	final VideoRecordFragment fragment;
	CameraCaptureClickListener(VideoRecordFragment r){
		fragment = r;
	}
	
	@Override
	public void onClick(View v) {
		AppHelper.isCreatingGroup = false;
		// Clicks are ignored while recording. The first true AppHelper flag, checked in this
		// order, chooses the dialog, so isReplyToSender takes precedence over isGroupReply.
		if(!VideoRecordFragment.recording){
			if(AppHelper.isReplyToSender){							
				fragment.showReplyDialog(fragment.hostActivity);
			}						
			else if(AppHelper.isGroupReply){
				fragment.showReplyDialog(fragment.hostActivity);
			}
			else if(AppHelper.isSendingContacts){
				fragment.showBackCancelDialog(fragment.hostActivity);
			}
			else if(AppHelper.isSendToProfileContact){
				fragment.showFrontCancelDialog(fragment.hostActivity);
			}
			else{
				MainActivity.refreshStatus();
			}						
		}
	}
}
