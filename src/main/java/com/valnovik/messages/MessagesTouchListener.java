/*
 * Forwards every touch on the fragment's root view to the fragment's GestureDetector and returns
 * whether the detector consumed it; onCreateView creates the detector before attaching this
 * listener.
 */
package com.valnovik.messages;

import android.view.MotionEvent;
import android.view.View;

class MessagesTouchListener implements View.OnTouchListener {
    final MessagesFragment fragment;

    MessagesTouchListener(MessagesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return fragment.gestureDetector.onTouchEvent(event);
    }
}
