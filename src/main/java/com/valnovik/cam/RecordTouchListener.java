/*
 * Turns touches on the camera area into hold-to-record. Pressing starts a recorder for each camera
 * that the fragment's static flags mark as opened. Lifting the finger stops those recorders unless
 * the fragment's cancelled flag is set.
 */
package com.valnovik.cam;

import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener implements View.OnTouchListener{
	
	final VideoRecordFragment fragment;
	RecordTouchListener(VideoRecordFragment f){
		fragment = f;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try{
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(VideoRecordFragment.backCameraOpened){
						// The per-camera flag stops a repeated down event from restarting a
						// recorder that is already running.
						if(!fragment.backRecording) fragment.startBackRecording();
					}
					if(VideoRecordFragment.frontCameraOpened){
						if(!fragment.frontRecording) fragment.startFrontRecording();
					}
					break;
				case MotionEvent.ACTION_UP:
					if(VideoRecordFragment.backCameraOpened && !fragment.cancelled)fragment.stopBackRecording();
					if(VideoRecordFragment.frontCameraOpened && !fragment.cancelled)fragment.stopFrontRecording();
					break;
			case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			default:
				break;
			}				
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true consumes every event, so the view also receives the ACTION_UP that ends a
		// take.
		return true;
	}
}
