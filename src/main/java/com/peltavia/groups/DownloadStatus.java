package com.peltavia.groups;

/**
 * enumeration class for download status
 */
public enum DownloadStatus {
	/**
	 * Type of GroupMessage.state, which starts as NOT_STARTED.
	 */
	NOT_STARTED, QUEUED, DOWNLOADING, COMPLETE;
}
