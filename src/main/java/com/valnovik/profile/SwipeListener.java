/*
 * Gesture callbacks for ProfileFragment in which a rightward, mostly level fling refreshes the
 * main screen and clears imageChanged unless the profile is being edited.
 */
package com.valnovik.profile;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valnovik.slide.MainActivity;

class SwipeListener extends GestureDetector.SimpleOnGestureListener {

    final ProfileFragment pootFragment;

    SwipeListener(ProfileFragment activity) {
        pootFragment = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    // A fast, mostly horizontal left-to-right swipe refreshes the main screen unless the profile is being edited
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        try {
            // Vertical drift over 250 px rejects the fling, for example y going from 100 to 400.
            if (Math.abs(e1.getY() - e2.getY()) > 250) {
                return false;
            }

            // For example x going from 50 to 200 at 300 px/s passes; a leftward fling gives a
            // negative difference and never does.
            if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
                if (!pootFragment.editing) {
                    MainActivity.refreshStatus();
                    pootFragment.imageChanged = false;
                }
            }


        } catch (Exception e) {
        }
        return false;
    }
}
