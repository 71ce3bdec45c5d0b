/*
 * Holds the user's first name, last name and image as read by Gson; the fields are only filled by
 * deserialization.
 */
package com.valnovik.signup;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the user record in ResponseData.data.
 */
public class UserInfo {

	/**
	 * A key missing from the JSON leaves its field null.
	 */
	@SerializedName(value = "firstName")
	private String firstName;

	@SerializedName(value = "lastName")
	private String lastName;

	@SerializedName(value = "image")
	private String image;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getImage() {
		return image;
	}
}
