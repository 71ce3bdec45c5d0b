/*
 * Back button handler that asks the group creation screen for its abort dialog, passing
 * GroupCreateActivity's static activity reference.
 */
package com.peltavia.groups;

import android.view.View;

class CreateGroupBackClickListener implements View.OnClickListener {
	final GroupCreateActivity activity;

	CreateGroupBackClickListener(GroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAbortDialog(GroupCreateActivity.activity);

	}
}
