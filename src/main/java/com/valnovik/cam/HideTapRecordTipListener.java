/*
 * Click handler that only forwards to its owning record fragment, which keeps the tip and hides
 * it.
 */
package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * A tap only hides the tap-to-record tip.
 */
class HideTapRecordTipListener implements OnClickListener {

	final VideoRecordFragment owner;

	HideTapRecordTipListener(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		owner.hideTapRecordTip();
	}

}
