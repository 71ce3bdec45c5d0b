/*
 * Comparator over Contact objects that keeps a reference to its ContactsFragment, which passes it
 * to Collections.sort. Its compare method casts both arguments and passes them to compareContacts.
 */
package com.valnovik.contacts;

class ContactOrderComparator implements java.util.Comparator {

	final ContactsFragment fragment;

	ContactOrderComparator(ContactsFragment contactsFragment) {
		fragment = contactsFragment;
	}

	public int compare(Object obj, Object obj1) {
		return compareContacts((Contact) obj, (Contact) obj1);
	}

	public int compareContacts(Contact contact, Contact contact1) {
		return 0;
	}
}
