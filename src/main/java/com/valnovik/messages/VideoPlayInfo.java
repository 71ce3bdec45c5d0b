/*
 * Carries a finished countdown's row id, list position and video path from DurationThread to the
 * adapter's handler as the message object; the constructor starts them at null and 0.
 */
package com.valnovik.messages;

class VideoPlayInfo {
	final VideoMessageAdapter adapter;
	private String path = null;
	private int position = 0;
	private int rowId = 0;

	VideoPlayInfo(VideoMessageAdapter videoMessageAdapter) {
		adapter = videoMessageAdapter;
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
