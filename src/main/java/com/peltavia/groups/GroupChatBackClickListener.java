package com.peltavia.groups;

import android.view.View;

import com.valnovik.slide.MainActivity;

/**
 * Back button of the group chat: returns to the messages screen with its private (groups) tab open.
 */
class GroupChatBackClickListener implements View.OnClickListener {
	final PrivateGroupFragment fragment;
	GroupChatBackClickListener(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		MainActivity.showMessagesTab();
	}
}
