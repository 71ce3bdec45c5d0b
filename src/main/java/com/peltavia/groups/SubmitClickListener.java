package com.peltavia.groups;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final GroupCreateActivity activity;

	SubmitClickListener(GroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only shows the image options. No group data is sent from here.
		activity.showImageOptions();

	}
}
