/*
 * Gson model for the outer reply, mapping its "response" key to a ResponseData.
 */
package com.valnovik.signup;

import com.google.gson.annotations.SerializedName;

public class ResponseEnvelope {

	@SerializedName(value = "response")
	private ResponseData response;

	/**
	 * @return the response
	 */
	public ResponseData getResponse() {
		return response;
	}


}
