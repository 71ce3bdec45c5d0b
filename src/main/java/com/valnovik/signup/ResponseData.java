/*
 * Gson model for the inner response object, whose exposed data field holds a UserInfo.
 */
package com.valnovik.signup;

import com.google.gson.annotations.Expose;

public class ResponseData {

	@Expose
	private UserInfo data;

	/**
	 * @return the data
	 */
	public UserInfo getData() {
		return data;
	}
}
