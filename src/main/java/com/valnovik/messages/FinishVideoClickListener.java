/*
 * Ends viewing of a message. It closes the dialog, records the row, position and path in
 * AppHelper's shared static fields, finishes the activity, and deletes the message from the inbox
 * store or the group store depending on messageData. Each branch then rebinds its list adapter and
 * reloads its fragment's data so the deleted row drops out of the list.
 */
package com.valnovik.messages;

import android.app.Dialog;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.peltavia.groups.PrivateGroupFragment;

class FinishVideoClickListener implements View.OnClickListener {
	final VideoViewActivity activity;
	private final Dialog dialog;

	FinishVideoClickListener(VideoViewActivity videoViewActivity, Dialog dialog) {
		activity = videoViewActivity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		dialog.dismiss();

		AppHelper.isMapVisible = true;

		AppHelper.finishedRowId = activity.rowId;
		AppHelper.finishedVideoPosition = activity.videoPosition;
		AppHelper.finishedVideoPath = activity.videoPath;

		// finish only schedules the activity's close, so the deletion below still runs in this
		// call.
		activity.finish();

		// VideoClickListener passes "Inbox" as the data extra; the match ignores case.
		if(activity.messageData.equalsIgnoreCase("Inbox")) {

			MessagesFragment.refreshNeeded = true;

			activity.messageDb.open();

			activity.messageDb.deleteById(activity.rowId);

			MessagesFragment.inboxAdapter.notifyDataSetInvalidated();
			MessagesFragment.inboxListView.setAdapter(MessagesFragment.inboxAdapter);
			MessagesFragment.inboxAdapter.notifyDataSetChanged();

			activity.messageDb.close();
			
			MessagesFragment.loadInbox();

		} else {

			activity.groupDb.open();
			activity.groupDb.deleteById(activity.rowId);

			PrivateGroupFragment.adapter.notifyDataSetInvalidated();

			PrivateGroupFragment.listView.setAdapter(PrivateGroupFragment.adapter);
			PrivateGroupFragment.adapter.notifyDataSetChanged();

			PrivateGroupFragment.needsRefresh = true;

			activity.finish();

			activity.playCount = 1;
			activity.groupDb.close();

			PrivateGroupFragment.loadGroupMessages();

		}
	}
}
