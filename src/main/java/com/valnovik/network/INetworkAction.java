/*
 * Declares the Retrofit endpoints for phone verification, registration, profile creation, version
 * check and user details. Each method sends a form-URL-encoded POST with a fixed sessionId header
 * and delivers the parsed reply to its Callback. The void methods return before the server
 * answers. Paths are resolved against the base URL of the Retrofit adapter that builds this
 * interface.
 */
package com.valnovik.network;

import com.valnovik.signup.ResponseEnvelope;
import com.valnovik.signup.VerifyResponse;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Headers;
import retrofit.http.POST;

public interface INetworkAction {

	@FormUrlEncoded
	@Headers("sessionId : YOUR_SESSION_ID")
	@POST("/users/nexmo_verify.json")
	public void postPhoneNumber(
			@Field("phone") String contactNo, Callback<VerifyResponse> cb);
	
	/**
	 * Sends the request_id and the code the user entered as two form fields.
	 */
	@FormUrlEncoded
	@Headers("sessionId : YOUR_SESSION_ID")
	@POST("/users/verifyMynum.json")
	public void postVerificationCode(
			@Field("request_id") String requestId, @Field("code") String code,
			Callback<VerifyResponse> cb);
	
	@FormUrlEncoded
	@Headers("sessionId : YOUR_SESSION_ID")
	@POST("/users/phoneRegister.json")
	public void registerUser(
			@Field("contact") String contact,
			@Field("deviceToken") String deviceToken,
			@Field("apnsToken") String apnsToken,
			@Field("promoCode") String promoCode, 
			Callback<VerifyResponse> cb);
	
	@FormUrlEncoded
	@Headers("sessionId : YOUR_SESSION_ID")
	@POST("/users/updateRegister.json")
	public void createProfile(@Field("firstName") String firstName,
			@Field("lastName") String lastName,
			@Field("id") String id,
			@Field("email") String email,
			@Field("deviceToken") String deviceToken,
			@Field("image") String image,
			@Field("sessionToken") String sessionToken,
			@Field("promoCode") String promoCode,
			Callback<VerifyResponse> cb);
	
	@FormUrlEncoded
	@Headers("sessionId : YOUR_SESSION_ID")
	@POST("/users/checkversion.json")
	public void getAppVersion(
			@Field("andVersion") String andVersion, Callback<VerifyResponse> cb);
	
	/**
	 * Unlike the other endpoints, this one parses its reply into ResponseEnvelope rather than
	 * VerifyResponse.
	 */
	@FormUrlEncoded
	@Headers("sessionId : YOUR_SESSION_ID")
	@POST("/users/details.json")
	public void getUserData(@Field("sessionToken") String sessionToken,
			Callback<ResponseEnvelope> cb);

}
