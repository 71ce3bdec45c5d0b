/*
 * Click handler for the group picture that asks the create-group screen to show its image options.
 */
package com.peltavia.groups;

import android.view.View;

class GroupPictureClickListener implements View.OnClickListener {
	final GroupCreateActivity activity;

	GroupPictureClickListener(GroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showImageOptions();

	}
}
