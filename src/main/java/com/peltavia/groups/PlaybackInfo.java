/*
 * Value object that carries a finished playback's file path, list position and row id from
 * PlaybackTimerThread to the adapter's handler inside a Message.
 */
package com.peltavia.groups;

class PlaybackInfo {
	final GroupInboxAdapter adapter;
	private String path;
	private int position;
	private int rowId;


	PlaybackInfo(GroupInboxAdapter adapter) {
		super();
		this.adapter = adapter;
		path = null;
		position = 0;
		rowId = 0;
	}

	public String getPath() {
		return path;
	}

	public void setPosition(int position) {
		this.position = position;
	}


	public void setPath(String path) {
		this.path = path;
	}

	public int getPosition() {
		return position;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	public int getRowId() {
		return rowId;
	}

}
