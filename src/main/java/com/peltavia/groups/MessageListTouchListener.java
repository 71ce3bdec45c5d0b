/*
 * Sends touches on the message list to the fragment's gesture detector; refreshList later swaps
 * this listener for a FabTouchListener.
 */
package com.peltavia.groups;

import android.view.MotionEvent;
import android.view.View;

class MessageListTouchListener implements View.OnTouchListener {
	final PrivateGroupFragment fragment;
	MessageListTouchListener(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return fragment.gestureDetector.onTouchEvent(event);
	}
}
