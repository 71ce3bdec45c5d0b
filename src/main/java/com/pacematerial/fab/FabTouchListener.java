package com.pacematerial.fab;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for a list under a floating action button: the button hides while the finger
 * drags the list up (scrolling down) and shows again when it drags the list down. The touch is
 * not consumed, so the list still scrolls.
 */
public class FabTouchListener implements View.OnTouchListener {

	private static final float MIN_DRAG = 10f;

	private final View fab;
	private float lastY;

	public FabTouchListener(View fab) {
		this.fab = fab;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			if (fab != null && Math.abs(dy) > MIN_DRAG) {
				fab.setVisibility(dy < 0 ? View.GONE : View.VISIBLE);
				lastY = event.getY();
			}
			break;
		default:
			break;
		}
		return false;
	}
}
