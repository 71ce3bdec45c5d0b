/*
 * Touch listener that calls proceed on every touch event, including each move, and returns false
 * so the event is not consumed.
 */
package com.valnovik.cam;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class IntroTouchListener implements OnTouchListener {

	final IntroVideoActivity activity;

	IntroTouchListener(final IntroVideoActivity parent) {
		activity = parent;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		activity.proceed();
		return false;
	}

}
