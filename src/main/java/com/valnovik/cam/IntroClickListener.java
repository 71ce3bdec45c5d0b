/*
 * Click handler that hands every tap straight to the intro activity's proceed method, with no
 * other logic.
 */
package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;

class IntroClickListener implements OnClickListener {

	final IntroVideoActivity activity;

	IntroClickListener(final IntroVideoActivity parent) {
		activity = parent;
	}

	@Override
	public void onClick(final View view) {
		activity.proceed();
	}

}
