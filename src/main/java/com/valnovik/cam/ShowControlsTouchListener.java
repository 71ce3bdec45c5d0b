/*
 * Touch handler that calls toggleControls for each event passed to it. It returns false so the
 * view's own touch handling still runs.
 */
package com.valnovik.cam;

import android.view.MotionEvent;
import android.view.View;

class ShowControlsTouchListener implements View.OnTouchListener {
    final PreviewActivity activity;

    ShowControlsTouchListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.toggleControls();
        return false;
    }
}
