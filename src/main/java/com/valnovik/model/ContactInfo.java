package com.valnovik.model;

/**
 * A video push that arrived while the messages screen was closed (GcmBroadcastReceiver fills
 * it, MessagesFragment moves it into the inbox). The receiver's setters and the fragment's
 * getters use other names for the same values: each pair is marked below.
 */
public class ContactInfo {

	private String videoFileName;
	private String contactId;
	private int kind;
	private String thumbPath;
	private String senderNumber;
	private int messageId;

	// the video file name of the push
	public void setNumber(String videoFileName) {
		this.videoFileName = videoFileName;
	}

	public String getVideoFileName() {
		return videoFileName;
	}

	// the sender's user id
	public void setName(String contactId) {
		this.contactId = contactId;
	}

	public String getContactId() {
		return contactId;
	}

	// the play count
	public void setCount(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	// the thumbnail
	public void setImagePath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getDetail() {
		return thumbPath;
	}

	// the sender's phone number
	public void setDetail(String senderNumber) {
		this.senderNumber = senderNumber;
	}

	public String getNumber() {
		return senderNumber;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public int getMessageId() {
		return messageId;
	}
}
