/*
 * A click hides the fragment's tap-to-record tip, which also stores in preferences that the tip
 * has been seen.
 */
package com.valnovik.cam;

import android.view.View;

class TapRecordCloseListener implements View.OnClickListener{
	final VideoRecordFragment fragment;
	TapRecordCloseListener(VideoRecordFragment f){
		fragment = f;
	}
	
	@Override
	public void onClick(View v){
		fragment.hideTapRecordTip();
	}
}
