package com.valnovik.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder for a contact to send. Only the six string fields travel through a parcel, so
 * contactId, blocked and imagePath come back with their defaults.
 */
public class SendContactsData implements Parcelable {

	private String firstName = null;
	private String lastName = null;
	private String phoneNumber = "";
	private int contactId;
	private String status = null;
	private String profileId = null ;
	private String email = null ;
	private int blocked = 0;
	private String imagePath ;
	
	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	/**
	 * Used by the platform to rebuild instances from a parcel.
	 */
	public  static final Parcelable.Creator<SendContactsData> CREATOR = new SendContactsDataCreator();
	
	public SendContactsData(){
		
	}
	
	/**
	 * The read order must match writeToParcel field for field, or values land in the wrong fields.
	 */
	SendContactsData(Parcel in){
		firstName = in.readString();
		lastName = in.readString();
		phoneNumber = in.readString();
		status = in.readString();
		email = in.readString();
		profileId = in.readString();		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(phoneNumber);
		dest.writeString(status);
		dest.writeString(email);
		dest.writeString(profileId);
	}

	@Override
	public boolean equals(Object o) {
		return this.phoneNumber == ((SendContactsData)o).phoneNumber ;
	}

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	
}
