/*
 * Each click goes straight to the VideoRecordFragment given at construction. The listener keeps no
 * state of its own and makes no checks.
 */
package com.valnovik.cam;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Hands the click to the fragment's resetForNewRecording.
 */
class RetakeClickListener implements OnClickListener {

	final VideoRecordFragment owner;

	RetakeClickListener(final VideoRecordFragment parent) {
		owner = parent;
	}

	@Override
	public void onClick(final View view) {
		owner.resetForNewRecording();
	}

}
