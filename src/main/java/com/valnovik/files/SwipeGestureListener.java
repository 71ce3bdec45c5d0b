package com.valnovik.files;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valnovik.slide.MainActivity;

/**
 * A fast, mostly horizontal left-to-right swipe refreshes the main screen, as on the profile
 * (profile.SwipeListener).
 */
public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		try {
			if (Math.abs(e1.getY() - e2.getY()) > 250) {
				return false;
			}
			if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				MainActivity.refreshStatus();
			}
		} catch (Exception e) {
		}
		return false;
	}
}
