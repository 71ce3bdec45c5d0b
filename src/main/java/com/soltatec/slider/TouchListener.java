/*
 * Forwards every touch event to the layout's handleTouch; its return value tells the view whether
 * the event was consumed.
 */
package com.soltatec.slider;

import android.view.MotionEvent;
import android.view.View;
import com.valnovik.slide.MainLayout;

class TouchListener implements View.OnTouchListener {
    final MainLayout layout;

    TouchListener(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return layout.handleTouch(view, motionEvent);
    }
}
