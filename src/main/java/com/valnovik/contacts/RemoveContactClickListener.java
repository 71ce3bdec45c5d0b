/*
 * Remove-icon handler created per row by SelectedContactsAdapter: deletes the entry at its
 * captured position from the adapter's list, then refreshes the list.
 */
package com.valnovik.contacts;

import android.view.View;

class RemoveContactClickListener implements View.OnClickListener {
	final SelectedContactsAdapter adapter;
	private final int position;
	RemoveContactClickListener(final SelectedContactsAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		adapter.contacts.remove(position);
		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();
	}
}
