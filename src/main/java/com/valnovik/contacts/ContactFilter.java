package com.valnovik.contacts;

import android.widget.Filter;

import com.valnovik.logging.ReelLog;

import java.util.ArrayList;

/**
 * Case-insensitive name-prefix filter for ContactSelectAdapter.
 */
class ContactFilter extends Filter {
	final ContactSelectAdapter adapter;

	ContactFilter(ContactSelectAdapter selectAdapter) {
		this.adapter = selectAdapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();
		try {
			// A null or empty query restores the full original list.
			if (constraint == null || constraint.length() == 0) {
				results.values = adapter.allEntries;
				results.count = adapter.allEntries.size();
			} else {
				ArrayList<ContactEntry> filteredEntries = new ArrayList<ContactEntry>();
				// Searches the currently visible entries, so each query narrows the previous
				// result.
				for (ContactEntry entry : adapter.entries) {
					// A null name throws. The catch then leaves the results empty with count 0.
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
			// With no match, the old list stays and the view is only invalidated. entries is
			// replaced only when something matched.
			if (results.count == 0) {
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
