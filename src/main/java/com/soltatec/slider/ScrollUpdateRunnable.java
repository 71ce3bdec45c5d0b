/*
 * Each run calls computeScrollOffset on the layout's scroller once and passes the boolean result
 * to the layout's onScrollComputed.
 */
package com.soltatec.slider;

import com.valnovik.slide.MainLayout;

public class ScrollUpdateRunnable implements Runnable {
    final MainLayout layout;

    protected ScrollUpdateRunnable(MainLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        boolean stillScrolling = layout.scroller.computeScrollOffset();
        layout.onScrollComputed(stillScrolling);
    }
}
