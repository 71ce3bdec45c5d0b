/*
 * Handles a contact row's checkbox toggle by writing the new state into the adapter's item at the
 * row's fixed position. A check also clears every other item's flag, so one check leaves only that
 * contact selected. Either way the adapter is then told to redraw.
 */
package com.peltavia.groups;

import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.reelmessenger.R;

class ContactCheckListener
		implements
			android.widget.CompoundButton.OnCheckedChangeListener {

	final ContactListAdapter adapter;
	private final ContactRowHolder holder;
	private final int position;

	ContactCheckListener(ContactListAdapter adapter, ContactRowHolder holder,
			int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		ContactItem contact = (ContactItem) holder.checkBox.getTag();
		int index = this.position;
		// currentItem is shared with ContactListAdapter.getView, which overwrites it for each row
		// it binds.
		adapter.currentItem = adapter.items.get(index);
		adapter.items.get(index).setSelected(buttonView.isChecked());
		holder.checkBox = (CheckBox) buttonView;
		if (holder.checkBox.isChecked()) {
			holder.checkBox = (CheckBox) buttonView.findViewById(R.id.selected);
			adapter.currentItem.setSelected(true);
			Log.i("", adapter.currentItem.getName());
			// Only one contact may stay selected
			for (int i = 0; i < adapter.items.size(); i++) {
				if (i != index) {
					adapter.items.get(i).setSelected(false);
				}
			}
			// The redraw rebinds the visible rows from the updated flags.
			adapter.notifyDataSetChanged();
		} else {
			holder.checkBox = (CheckBox) buttonView.findViewById(R.id.selected);
			adapter.currentItem.setSelected(false);
			adapter.notifyDataSetChanged();
			adapter.currentItem.getName();

		}
	}

}
