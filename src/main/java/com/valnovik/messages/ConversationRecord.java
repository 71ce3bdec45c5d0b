/*
 * Holds one conversation's contact, media and status fields in mutable form. Each setter
 * overwrites its field and each getter returns the stored value unchanged.
 */
package com.valnovik.messages;

/**
 * Plain holder for one conversation row, with no checks on set values. messageStatusId and rowId stay
 * -1 until set. contactId is text and starts as "0"; sendStatus and videoCount start at 0.
 */
public class ConversationRecord {

	private String imagePath=null;
	private String contactName=null;
	private String status=null;
	/**
	 * The time is kept as the given text, and no format is parsed or enforced.
	 */
	private String time=null;
	private String videoPath=null;
	private int messageStatusId=-1;
	private int rowId=-1;
	private int sendStatus=0;
	/**
	 * Stored as text, so setContactId accepts any string, including non-numeric ones.
	 */
	private String contactId="0";	
	private String contactNumber=null;
	private int videoCount=0;

	public String getImagePath() {
		return imagePath;
	}
	public void setMessageStatusId(int messageStatusId) {
		this.messageStatusId = messageStatusId;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getContactName() {
		return contactName;
	}
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	public String getTime() {
		return time;
	}
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getRowId() {
		return rowId;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public int getSendStatus() {
		return sendStatus;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	public String getContactNumber() {
		return contactNumber;
	}
	public int getVideoCount() {
		return videoCount;
	}
}
