/*
 * Scales and fades ViewPager pages by their distance from the center and hides pages more than one
 * page away.
 */
package com.peltavia.walkthrough;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	final WalkthroughActivity activity;
	public DepthPageTransformer(WalkthroughActivity activity) {
		this.activity = activity;
	}
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		int pageHeight = view.getHeight();

		if (position < -1) {
			view.setAlpha(0.0f);
		} else if (position <= 1) {
			// Scale shrinks with distance but never goes below 0.85; alpha maps 0.85..1 onto
			// 0.5..1. For example, position 0.1 gives scale 0.9 and alpha 0.5+0.05/0.15*0.5≈0.67,
			// while position 0.5 already reaches 0.85 and 0.5.
			float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

			float vertMargin = pageHeight * (1 - scaleFactor) / 2;
			float horzMargin = pageWidth * (1 - scaleFactor) / 2;
			if (position < 0) {
				view.setTranslationX(horzMargin - vertMargin / 2);
			} else {
				view.setTranslationX(-horzMargin + vertMargin / 2);
			}

			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE)
					/ (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		} else {
			view.setAlpha(0.0f);
		}
	}
}
