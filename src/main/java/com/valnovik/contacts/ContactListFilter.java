package com.valnovik.contacts;

import android.widget.Filter;

import java.util.ArrayList;

/**
 * Case-insensitive prefix filter on each Contact's name.
 */
class ContactListFilter extends Filter {
	final ContactListAdapter adapter;

	ContactListFilter(ContactListAdapter contactListAdapter) {
		this.adapter = contactListAdapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		try {
			if (constraint == null || constraint.length() == 0) {
				results.values = adapter.allContacts;
				results.count = adapter.allContacts.size();
			} else {
				ArrayList<Contact> filteredContacts = new ArrayList<Contact>();
				// Searches allContacts, so a shorter query finds again what a longer one hid.
				for (Contact contact : adapter.allContacts) {
					// Section headers are left out; contacts match on their name.
					if (!contact.isSection() && contact.name.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
						filteredContacts.add(contact);
					}
				}
				results.values = filteredContacts;
				results.count = filteredContacts.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		try {
			// With no match, the visible list is emptied and the view invalidated.
			if (results.count == 0) {
				adapter.visibleContacts = new ArrayList<Contact>();
				adapter.notifyDataSetInvalidated();
			} else {
				adapter.visibleContacts = (ArrayList<Contact>) results.values;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
