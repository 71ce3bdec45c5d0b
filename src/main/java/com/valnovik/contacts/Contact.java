/*
 * Holds one contact row for the list adapters: a fixed name and number plus mutable lookup, block,
 * image and id data. Ordering is by name, and isSection reports false, so the adapters draw it as
 * a contact row rather than a header.
 */
package com.valnovik.contacts;

public class Contact implements ListItem, Comparable {
	public final String name;
	public final String number;
	private String lookupKey;
	private int reelUser = 0;
	private String imagePath = null;
	private int blocked = 0;
	private String note = "";
	private int contactId = 0;
	private String extra = null;
	private boolean marked = false;
	private String searchName;

	public Contact(String name, String number) {
		this.name = name;
		this.number = number;
	}

	/**
	 * Plain String order, so it is case-sensitive: "Zoe" sorts before "adam" because uppercase
	 * letters come first.
	 */
	public int compareByName(Contact contact) {
		return name.compareTo(contact.name);
	}

	public void setReelUser(int reelUser) {
		this.reelUser = reelUser;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public boolean isSection() {
		return false;
	}

	/**
	 * It is null until set.
	 */
	public String getSearchName() {
		return searchName;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	public String getLookupKey() {
		return lookupKey;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Throws ClassCastException for an argument that is not a Contact.
	 */
	public int compareTo(Object arg) {
		return compareByName((Contact) arg);
	}

	public String getImagePath() {
		return imagePath;
	}

	public int getBlocked() {
		return blocked;
	}

	public int getContactId() {
		return contactId;
	}
}
