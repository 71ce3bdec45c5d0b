/*
 * When either camera flag is set, a tap marks the fragment's menu as shown and has the fragment
 * collect the recorded files; otherwise the tap does nothing.
 */
package com.valnovik.cam;

import android.view.View;

class SaveCheckClickListener implements View.OnClickListener{
	final VideoRecordFragment fragment;
	SaveCheckClickListener(VideoRecordFragment r){
		fragment = r;
	}
	
	@Override
	public void onClick(View v) {
		if(VideoRecordFragment.backCameraOpened){
			fragment.menuShown = true;
			fragment.collectRecordedFiles();
		}
		else if(VideoRecordFragment.frontCameraOpened){
			fragment.menuShown = true;
			fragment.collectRecordedFiles();
		}
	}
}
