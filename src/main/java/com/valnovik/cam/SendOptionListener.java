/*
 * Reads owner.selectedOption, set by the two option listeners, to route the send dialog. For the
 * group path, it opens PreviewActivity.database and copies every GROUP_ID and GROUP_NAME row into
 * AppHelper.groupChoices as ContactItems. It then closes the cursor and database and shows either
 * the group dialog or an error toast. Both choices reset selectedOption to 0 and dismiss the
 * dialog; with nothing chosen, the dialog stays open and a toast is shown.
 */
package com.valnovik.cam;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.peltavia.groups.ContactItem;
import com.reelmessenger.R;

import java.util.ArrayList;

/**
 * Confirms the send choice. Option 1 opens the contacts picker, and any other nonzero option
 * lists saved groups in a new dialog.
 */
class SendOptionListener implements OnClickListener {

	final PreviewActivity owner;
	private final Dialog dialog;
	private final Activity activity;

	SendOptionListener(final PreviewActivity parent, final Dialog dialog,
			final Activity activity) {
		owner = parent;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		if (owner.selectedOption != 0) {
			if (owner.selectedOption == 1) {
				owner.pickContacts();
				owner.selectedOption = 0;
				dialog.dismiss();
			} else {
				PreviewActivity.database.open();
				final Cursor groupCursor = PreviewActivity.database.getAll();
				// groupChoices is replaced rather than appended to, so the group dialog shows
				// only this query's rows.
				AppHelper.groupChoices = new ArrayList<ContactItem>(0);
				while (groupCursor.moveToNext()) {
					// Each row gets a fresh ContactItem, so list entries stay distinct.
					// owner.selectedGroup is reassigned per row and ends up holding the last row's
					// item.
					owner.selectedGroup = new ContactItem();
					final int groupId = groupCursor.getInt(groupCursor
							.getColumnIndex("GROUP_ID"));
					owner.selectedGroup.setId(groupId);
					owner.selectedGroup.setName(groupCursor.getString(groupCursor
							.getColumnIndex("GROUP_NAME")));
					AppHelper.groupChoices.add(owner.selectedGroup);
				}
				groupCursor.close();
				PreviewActivity.database.close();
				// An empty table leaves groupChoices empty, so the error toast replaces the group
				// dialog.
				if (AppHelper.groupChoices.size() > 0) {
					owner.showGroupsDialog(activity);
				} else {
					Toast.makeText(activity, owner.getString(R.string.error_no_groups),
							Toast.LENGTH_LONG).show();
				}
				owner.selectedOption = 0;
				dialog.dismiss();
			}
		} else {
			Toast.makeText(activity, owner.getString(R.string.error_select_one),
					Toast.LENGTH_LONG).show();
		}
	}

}
