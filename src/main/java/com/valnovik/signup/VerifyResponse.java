/*
 * Gson model for the verification reply; each field maps to the JSON key named in its annotation
 * and is read through a getter.
 */
package com.valnovik.signup;

import com.google.gson.annotations.SerializedName;

public class VerifyResponse {

	@SerializedName(value = "status")
	private boolean status;
	
	
	@SerializedName(value = "id")
	private String userId;
	
	
	@SerializedName(value = "request_id")
	private String requestId;
	
	
	/**
	 * The class has a no-argument constructor, so Gson keeps this -1 when the key is missing.
	 * VerifyCallback acts only on 0 and 1.
	 */
	@SerializedName(value = "exist")
	private int exist=-1;
	
	@SerializedName(value = "sessionToken")
	private String sessionToken;
	
	@SerializedName(value = "firstName")
	private String firstName;

	public boolean getStatus() {
		return status;
	}

	/**
	 * Returns the same field as getStatus.
	 */
	public boolean isSuccess() {
		return status;
	}

	public String getUserId() {
		return userId;
	}

	public String getRequestId() {
		return requestId;
	}

	public int getExist() {
		return exist;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getFirstName() {
		return firstName;
	}


}
