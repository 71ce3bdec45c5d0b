package com.valnovik.settings;

import com.valnovik.contacts.ContactEntry;

import java.util.Comparator;

/**
 * ContactNameComparator
 * class is used to implement comparator to sort the contacts
 * based on name
 */
class ContactNameComparator implements Comparator<Object>{
	final InviteFriends inviteFriends;

	ContactNameComparator(InviteFriends inviteFriends) {
		this.inviteFriends = inviteFriends;
	}

	/**
	 * compareByName()
	 * method is implementd to compare by name
	 * of the contacts to sort it in list
	 * @param cont1
	 * @param cont2
	 * @return Integer
	 */
	public int compareByName(ContactEntry cont1,ContactEntry cont2){
		// String.compareTo is case-sensitive. For example, "Zoe" sorts before "adam" because
		// uppercase letters have lower code points. A null name throws NullPointerException.
		return cont1.getName().compareTo(cont2.getName());
	}
	/**
	 * (non-Javadoc)
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByName((ContactEntry) arg0, (ContactEntry) arg1);
	}
}
