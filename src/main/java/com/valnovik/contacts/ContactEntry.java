/*
 * Mutable record for one row of the selection list, filled through setters. Name and phone stay
 * null until set, status starts empty, and the numeric fields start at zero.
 */
package com.valnovik.contacts;

public class ContactEntry {
	private String name;
	private String phone;
	/**
	 * ContactSelectAdapter shows the row's photo view only when this is 1; any other value hides
	 * it.
	 */
	private int photoFlag = 0;
	private String imagePath = null;
	private int blocked = 0;
	private String status = "";
	private int contactId = 0;
	private String sha1 = null;
	private boolean selected = false;

	public String getName() {
		return name;
	}

	public void setPhotoFlag(int photoFlag) {
		this.photoFlag = photoFlag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPhotoFlag() {
		return photoFlag;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setSha1(String sha1) {
		this.sha1 = sha1;
	}

	public int getContactId() {
		return contactId;
	}
}
