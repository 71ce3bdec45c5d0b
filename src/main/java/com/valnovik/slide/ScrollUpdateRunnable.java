/*
 * Advances the layout's scroller one step and reports whether it still runs to onScrollComputed,
 * which reposts this runnable.
 */
package com.valnovik.slide;

public class ScrollUpdateRunnable implements Runnable {
	final MainLayout layout;

	protected ScrollUpdateRunnable(MainLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		boolean scrolling = this.layout.scroller.computeScrollOffset();
		this.layout.onScrollComputed(scrolling);
	}
}
