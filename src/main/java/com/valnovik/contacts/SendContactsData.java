/*
 * Values are set through setters. Equality and hashing use phoneNumber alone, so two instances
 * with the same number match in equals-based lookups even when their other fields differ.
 * writeToParcel and the Parcel constructor must keep one field order: sender profile id, sender
 * phone, phone, status, name, profile id.
 */
package com.valnovik.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Parcelable holder for a contact to send. Only the six string fields travel through a parcel, so
 * contactId, blocked, reelUser, groupId and imagePath come back with their defaults. For a group,
 * phoneNumber holds the group id and name holds the group's name.
 */
public class SendContactsData implements Parcelable {

	private String senderProfileId = null;
	private String senderPhoneNumber = null;
	/**
	 * Empty rather than null by default, though a parcel that carried null restores null here.
	 */
	private String phoneNumber = "";
	private int contactId;
	private String status = null;
	private String profileId = null ;
	private String name = null ;
	private int blocked = 0;
	private String imagePath ;
	private int reelUser = 0;
	private String groupId = null;
	
	public void setBlocked(int blocked) {
		this.blocked = blocked;
	}

	/**
	 * Required by Parcelable; the platform looks it up by the name CREATOR.
	 */
	public  static final Parcelable.Creator<SendContactsData> CREATOR = new SendContactsDataCreator();
	
	public SendContactsData(){
		
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; swapping any two reads would
	 * put values in the wrong fields.
	 */
	SendContactsData(Parcel in){
		senderProfileId = in.readString();
		senderPhoneNumber = in.readString();
		phoneNumber = in.readString();
		status = in.readString();
		name = in.readString();
		profileId = in.readString();		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void setSenderProfileId(String senderProfileId) {
		this.senderProfileId = senderProfileId;
	}

	public void setSenderPhoneNumber(String senderPhoneNumber) {
		this.senderPhoneNumber = senderPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(senderProfileId);
		dest.writeString(senderPhoneNumber);
		dest.writeString(phoneNumber);
		dest.writeString(status);
		dest.writeString(name);
		dest.writeString(profileId);
	}

	@Override
	public boolean equals(Object o) {
		// TextUtils.equals treats two null numbers as equal. Every field other than phoneNumber is
		// ignored.
		return o instanceof SendContactsData && TextUtils.equals(this.phoneNumber, ((SendContactsData)o).phoneNumber) ;
	}

	@Override
	public int hashCode() {
		// Matches equals, and a null number hashes to 0.
		return phoneNumber == null ? 0 : phoneNumber.hashCode();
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * Writes the same field as setPhoneNumber.
	 */
	public void setRecipientId(String recipientId) {
		this.phoneNumber = recipientId;
	}

	/**
	 * Set only for a group, which the sender then queues as a group message.
	 */
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Writes the same field as setName, so the last of the two calls wins.
	 */
	public void setGroupName(String groupName) {
		this.name = groupName;
	}

	public int getReelUser() {
		return reelUser;
	}

	public void setReelUser(int reelUser) {
		this.reelUser = reelUser;
	}
	
	
}
