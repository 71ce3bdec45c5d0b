/*
 * Caches one contact row's views so ContactListAdapter.getView can reuse a row through its tag
 * instead of looking them up again.
 */
package com.valnovik.contacts;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class ContactHolder {
	TextView nameView;
	TextView phoneView;
	CheckedTextView checkView;
	ImageView photoView;
	final ContactListAdapter owner;

	ContactHolder(ContactListAdapter contactListAdapter) {
		this.owner = contactListAdapter;
	}
}
