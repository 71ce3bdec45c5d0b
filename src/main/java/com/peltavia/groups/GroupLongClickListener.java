/*
 * Long-press handler for inbox rows that returns false, so the press is never consumed and falls
 * through to other handlers.
 */
package com.peltavia.groups;

import android.view.View;

/**
 * Listener class for long click
 */
class GroupLongClickListener implements View.OnLongClickListener {

	final GroupInboxAdapter adapter;

	GroupLongClickListener(GroupInboxAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}
}
