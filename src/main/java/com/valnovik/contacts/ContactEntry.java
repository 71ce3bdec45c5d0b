package com.valnovik.contacts;

/**
 * Row model for ContactSelectAdapter. Name and phone are rendered as HTML, and photoFlag decides
 * whether the row photo shows.
 */
public class ContactEntry {
	private String name;
	private String phone;
	/**
	 * Only the value 1 shows the photo. Any other value hides it but keeps its space.
	 */
	private int photoFlag = 0;
	private String imagePath = null;
	private int count = 0;
	private String label = "";
	private int marker = 0;
	private String detail = null;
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

	public void setCount(int count) {
		this.count = count;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPhotoFlag() {
		return photoFlag;
	}

	public void setMarker(int marker) {
		this.marker = marker;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getMarker() {
		return marker;
	}
}
