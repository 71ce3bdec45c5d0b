/*
 * Mutable holder for one inbox message shown by GroupInboxAdapter; apart from label, index and
 * progress, its fields are filled by setters after construction. downloadStatus drives the choice
 * between downloading and playing. The row id and the message id key different database lookups.
 * The state, label, index, progress and progressWheel fields are written only at construction.
 */
package com.peltavia.groups;

/**
 * Group message data object
 */
public class GroupMessage {
	
	/**
	 * -1 marks a message whose server id has not been set.
	 */
	private int messageId = -1;
	private String userName = null;
	private String picUrl = null;
	private String thumbNail = null;
	/**
	 * Multiplied by the clip length in PlaybackTimerThread to get the total countdown in seconds.
	 */
	private int videoCount = 0;
	private int rowId = 0;
	/**
	 * Holds the remote URL while downloadStatus is 0. VideoDownloadTask replaces it with the local
	 * file path when the download completes.
	 */
	private String videoPath = null;
	private int viewedCount = 0;
	private String timeStamp = null;
	/**
	 * 0 means not downloaded; 1 means downloaded, with videoPath pointing to the local file.
	 */
	private int downloadStatus = 0;
	private String contactNumber = null;
	private String imageName = null;
	private String groupName = null;
	private int groupId = 0;
	private int blockStatus = 0;
	
	private volatile DownloadStatus state = DownloadStatus.NOT_STARTED;
	private String label = "";
	private Integer index = 0;
	private volatile Integer progress;
	private volatile ProgressWheel progressWheel;
	
	/**
	 * Only label, index and progress are set here. The other fields keep their defaults, such as
	 * messageId -1.
	 */
	public GroupMessage(String label, Integer index) {

		this.label = label;
		this.progress = Integer.valueOf(0);
		this.index = index;
		this.progressWheel = null;
	}
	
	public int getGroupId() {
		return this.groupId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	/**
	 * The server's id of the message (GROUP_MESSAGE_ID), while getRowId is the local _id.
	 */
	public int getMessageId() {
		return this.messageId;
	}

	public void setBlockStatus(int blockStatus) {
		this.blockStatus = blockStatus;
	}
	
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getUserName() {
		return this.userName;
	}
	
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPicUrl() {
		return this.picUrl;
	}
	
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getVideoPath() {
		return this.videoPath;
	}
	
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getTimeStamp() {
		return this.timeStamp;
	}

	public void setViewedCount(int viewedCount) {
		this.viewedCount = viewedCount;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getVideoCount() {
		return this.videoCount;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}
	
	public String getImageName() {
		return this.imageName;
	}
	
	public int getRowId() {
		return this.rowId;
	}

	public String getContactNumber() {
		return this.contactNumber;
	}

	public int getDownloadStatus() {
		return this.downloadStatus;
	}
}
