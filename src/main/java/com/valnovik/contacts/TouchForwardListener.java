/*
 * Touch listener that gives every event on its view to the activity's gestureDetector. It reports
 * the touch as consumed only when the detector says it handled it.
 */
package com.valnovik.contacts;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwardListener implements View.OnTouchListener {

	final ReelContactsActivity contactsActivity;

	TouchForwardListener(final ReelContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// hand the touch to the activity's gesture detector
		return contactsActivity.gestureDetector.onTouchEvent(event);
	}

}
