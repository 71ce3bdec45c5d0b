/*
 * Item click handler for the contact list in ReelContactsActivity that toggles the tapped entry's
 * selection, but only once tooltipShown is set.
 */
package com.valnovik.contacts;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/** Contact item click event listener **/
final class SelectEntryClickListener implements AdapterView.OnItemClickListener {

	final ReelContactsActivity contactsActivity;

	SelectEntryClickListener(final ReelContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// Taps made before tooltipShown is true change nothing.
		if (contactsActivity.tooltipShown) {
			// toggle the selection of the clicked contact
			contactsActivity.adapter.toggleSelection(position);
			// Joins the selected entries' phone numbers with a newline after each; two entries p1
			// and p2 give "p1\np2\n".
			if (contactsActivity.contacts != null && contactsActivity.contacts.size() > 0) {
				final List<ContactEntry> checkedList = contactsActivity.adapter.getSelectedEntries();
				String contactsString = "";
				for (int i = 0; i < checkedList.size(); i++) {
					contactsString += checkedList.get(i).getPhone() + "\n";
				}
				contactsString.toString();
			}
		}
	}

}
