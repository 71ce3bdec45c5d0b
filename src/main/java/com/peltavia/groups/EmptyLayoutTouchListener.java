package com.peltavia.groups;

import android.view.MotionEvent;
import android.view.View;

/**
 * Passes touches on the empty-list layout to the fragment's swipe detector, like the root view's
 * GroupTouchListener.
 */
class EmptyLayoutTouchListener implements View.OnTouchListener {
	final PrivateGroupFragment fragment;
	EmptyLayoutTouchListener(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.gestureDetector.onTouchEvent(event);
	}
}
