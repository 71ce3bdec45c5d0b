/*
 * Passes each touch on the remove list to the fragment's gesture detector and returns the
 * detector's result as whether the touch was consumed.
 */
package com.peltavia.groups;

import android.view.MotionEvent;
import android.view.View;

class ListTouchListener implements android.view.View.OnTouchListener {
	final RemoveContactsFragment owner;

	ListTouchListener(RemoveContactsFragment fragment) {
		owner = fragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return owner.gestureDetector.onTouchEvent(event);
	}
}
