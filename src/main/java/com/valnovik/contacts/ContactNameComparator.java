/*
 * Orders ContactEntry objects by name using String.compareTo, which is case-sensitive and compares
 * UTF-16 code units.
 */
package com.valnovik.contacts;

import java.util.Comparator;

final class ContactNameComparator implements Comparator<ContactEntry> {

	final ReelContactsActivity contactsActivity;

	ContactNameComparator(
			final ReelContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public int compare(
			final ContactEntry first,
			final ContactEntry second) {
		// Throws NullPointerException if either entry's name is null.
		return first.getName().compareTo(second.getName());
	}

}
