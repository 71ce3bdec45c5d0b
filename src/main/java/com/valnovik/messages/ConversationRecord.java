package com.valnovik.messages;

/**
 * Plain holder for one conversation row, with no checks on set values. contactId and groupId stay
 * -1 until set. unreadCount is text and starts as "0"; flags and messageCount start at 0.
 */
public class ConversationRecord {

	private String name=null;
	private String imagePath=null;
	private String number=null;
	private String status=null;
	private String label=null;
	private int contactId=-1;
	private int groupId=-1;
	private int flags=0;
	private String unreadCount="0";	
	private String avatar=null;
	private int messageCount=0;

	public String getName() {
		return name;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getStatus() {
		return status;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getLabel() {
		return label;
	}
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getFlags() {
		return flags;
	}
	public void setUnreadCount(String unreadCount) {
		this.unreadCount = unreadCount;
	}
	public String getUnreadCount() {
		return unreadCount;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	public int getMessageCount() {
		return messageCount;
	}
}
