/*
 * Click handler whose onClick does nothing, so a tap on its view is accepted but has no effect.
 */
package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;

class NoOpClickListener implements OnClickListener {

	final VideoRecordFragment owner;

	NoOpClickListener(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
	}

}
