/*
 * Opens the TermsAndConditions screen, using GroupCreateActivity's static activity field as the
 * intent's context and the listener's activity to start it.
 */
package com.peltavia.groups;

import android.content.Intent;
import android.view.View;

import com.valnovik.settings.TermsAndConditions;

class TermsClickListener implements View.OnClickListener {
	final GroupCreateActivity activity;

	TermsClickListener(GroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(GroupCreateActivity.activity,
				TermsAndConditions.class));
	}
}
