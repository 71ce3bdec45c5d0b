/*
 * Comparator over Contact objects that keeps a reference to the AddMoreReelContacts it serves. Its
 * compare method casts both arguments to Contact and passes them to compareContacts.
 */
package com.valnovik.contacts;

class ContactComparator implements java.util.Comparator {
    final AddMoreReelContacts contacts;
    
    ContactComparator(AddMoreReelContacts addmorereelcontacts) {
        contacts = addmorereelcontacts;
    }

    public int compare(Object obj, Object obj1) {
        // An argument that is not a Contact throws ClassCastException here, before compareContacts
        // is reached.
        return compareContacts((Contact)obj, (Contact)obj1);
    }

    	public int compareContacts(Contact contact, Contact contact1) {
		return 0;
	}
}
