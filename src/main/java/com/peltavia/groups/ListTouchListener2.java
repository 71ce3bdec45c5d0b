package com.peltavia.groups;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes list touches to the swipe detector until refreshList swaps in a FabTouchListener.
 */
class ListTouchListener2 implements View.OnTouchListener {
	final PrivateGroupFragment fragment;
	ListTouchListener2(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.gestureDetector.onTouchEvent(event);
	}
}
