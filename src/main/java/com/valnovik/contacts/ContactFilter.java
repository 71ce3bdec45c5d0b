/*
 * Narrows ContactSelectAdapter's rows to entries whose name starts with the typed text, ignoring
 * case, and hands the result back by replacing the adapter's entries list. performFiltering reads
 * allEntries, then publishResults swaps entries and notifies the adapter.
 */
package com.valnovik.contacts;

import android.widget.Filter;

import com.valnovik.logging.ReelLog;

import java.util.ArrayList;

class ContactFilter extends Filter {
	final ContactSelectAdapter adapter;

	ContactFilter(ContactSelectAdapter selectAdapter) {
		this.adapter = selectAdapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		// If an exception is thrown below, values stay null and count stays 0, so publishResults
		// empties the list.
		FilterResults results = new FilterResults();
		try {
			if (constraint == null || constraint.length() == 0) {
				results.values = adapter.allEntries;
				results.count = adapter.allEntries.size();
			} else {
				ArrayList<ContactEntry> filteredEntries = new ArrayList<ContactEntry>();
				// Searches all entries, so a shorter query finds again what a longer one hid.
				for (ContactEntry entry : adapter.allEntries) {
					// Prefix match: the query "an" keeps "Anna" but not "Joanna". An entry with a
					// null name throws and ends the whole pass.
					if (entry.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
						filteredEntries.add(entry);
					}
				}
				results.values = filteredEntries;
				results.count = filteredEntries.size();
			}
		} catch (Exception e) {
			ReelLog.error(adapter.logTag, e.getMessage());
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		try {
			// With no match, the list is emptied and the view invalidated.
			if (results.count == 0) {
				adapter.entries = new ArrayList<ContactEntry>();
				adapter.notifyDataSetInvalidated();
			} else {
				adapter.entries = (ArrayList<ContactEntry>) results.values;
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			ReelLog.error(adapter.logTag, e.getMessage());
		}
	}
}
