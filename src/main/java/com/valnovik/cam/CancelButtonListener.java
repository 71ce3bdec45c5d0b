package com.valnovik.cam;

import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

class CancelButtonListener implements View.OnClickListener{
	final VideoRecordFragment fragment;
	CancelButtonListener(VideoRecordFragment r){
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
				fragment.showCancelContactsSendDialog(fragment.hostActivity);
			}
			else if(AppHelper.isSendToProfileContact){
				fragment.showCancelProfileSendDialog(fragment.hostActivity);
			}
			else{
				MainActivity.refreshStatus();
			}						
		}
	}
}
