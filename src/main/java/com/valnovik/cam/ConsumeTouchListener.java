/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * itself.
 */
package com.valnovik.cam;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class ConsumeTouchListener implements OnTouchListener {

	final VideoRecordFragment owner;

	ConsumeTouchListener(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		return true;
	}

}
