/*
 * Toggles a member's selection when its row in the remove list is tapped, flipping both the
 * member's flag and the row's checkbox so the two stay in step.
 */
package com.peltavia.groups;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.reelmessenger.R;

class ContactItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final RemoveContactsFragment owner;

	ContactItemClickListener(RemoveContactsFragment fragment) {
		owner = fragment;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		CheckBox chkbox = (CheckBox) v
				.findViewById(R.id.contactRowRemoveId);
		// Position indexes the fragment's list, and the adapter holds the same member objects, so
		// the flag change shows in both.
		GroupDetails member = owner.members
				.get(position);

		if (member.isSelected()) {
			member.setSelected(false);
			chkbox.setChecked(false);
		} else {
			member.setSelected(true);
			chkbox.setChecked(true);
		}
	}
}
