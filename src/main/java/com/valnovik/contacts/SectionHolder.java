/*
 * Holds the header text view of a section row in ContactListAdapter.
 */
package com.valnovik.contacts;

import android.widget.TextView;

class SectionHolder {
	TextView headerView;
	final ContactListAdapter owner;

	SectionHolder(ContactListAdapter contactListAdapter) {
		this.owner = contactListAdapter;
	}
}
