package com.peltavia.groups;

import android.view.View;

import com.valnovik.cam.VideoRecordFragment;
import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

/**
 * Listener class for the reply button on the group page.
 */
class GroupReplyClickListener implements View.OnClickListener {

	final GroupInboxAdapter adapter;

	GroupReplyClickListener(GroupInboxAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Stores the current group for a reply, releases the camera and reloads
	 * the main content.
	 */
	@Override
	public void onClick(View view) {

		AppHelper.isGroupReply = true;
		// groupId and groupName are set when a video is opened, so they belong to the last group
		// played.
		AppHelper.replyGroupId = adapter.groupId;
		AppHelper.targetGroupName = adapter.groupName;
		VideoRecordFragment.releaseBackCamera();

		MainActivity.reloadMainContent();

	}
}
