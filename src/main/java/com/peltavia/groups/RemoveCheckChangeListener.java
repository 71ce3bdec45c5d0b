/*
 * Writes a checkbox's new state into the member at the position stored in the checkbox's tag,
 * unless a remove request is running.
 */
package com.peltavia.groups;

import android.widget.CompoundButton;

import com.valnovik.files.AppHelper;

class RemoveCheckChangeListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final RemoveContactsAdapter owner;

	RemoveCheckChangeListener(RemoveContactsAdapter adapter) {
		owner = adapter;
	}

	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// selection is frozen while a remove request is running
		if (!AppHelper.isRemovingMembers) {
			// RemoveContactsAdapter.getView sets this tag before it calls setChecked.
			int position = ((Integer) buttonView.getTag())
					.intValue();
			owner.members.get(position).setSelected(
					buttonView.isChecked());
		}
	}
}
