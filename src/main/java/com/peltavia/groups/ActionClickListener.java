package com.peltavia.groups;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final GroupCreateActivity activity;

	ActionClickListener(GroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Shows the abort dialog, passing the static activity reference.
		activity.showAbortDialog(GroupCreateActivity.activity);

	}
}
