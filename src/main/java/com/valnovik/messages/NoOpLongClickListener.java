/*
 * Long-click listener for inbox rows that does nothing and returns false, reporting the long press
 * as not consumed.
 */
package com.valnovik.messages;

import android.view.View;

class NoOpLongClickListener implements View.OnLongClickListener {
	final VideoMessageAdapter adapter;

	NoOpLongClickListener(VideoMessageAdapter videoMessageAdapter) {
		adapter = videoMessageAdapter;
	}

	@Override
	public boolean onLongClick(View v) {
		// NO-OP
		return false;
	}
}
