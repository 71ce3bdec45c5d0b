/*
 * Forwards every touch on the fragment's root view to the fragment's gesture detector and reports
 * whether the detector consumed it.
 */
package com.peltavia.groups;

import android.view.MotionEvent;
import android.view.View;

class GroupTouchListener implements View.OnTouchListener {
	final PrivateGroupFragment fragment;
	GroupTouchListener(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.gestureDetector.onTouchEvent(event);
	}
}
