package com.valnovik.model;

/**
 * A video push that arrived while the messages screen was closed (GcmBroadcastReceiver fills
 * it, MessagesFragment moves it into the inbox).
 */
public class ContactInfo {

	private String videoFileName;
	private String contactId;
	private int playCount;
	private String thumbPath;
	private String senderNumber;
	private int messageId;

	public void setVideoFileName(String videoFileName) {
		this.videoFileName = videoFileName;
	}

	public String getVideoFileName() {
		return videoFileName;
	}

	// the sender's user id
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setSenderNumber(String senderNumber) {
		this.senderNumber = senderNumber;
	}

	public String getSenderNumber() {
		return senderNumber;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getMessageId() {
		return messageId;
	}
}
