/*
 * Caches one inbox row's child views and its last image URLs. GroupInboxAdapter.getView stores it
 * as the row's tag, so recycled rows skip view lookups.
 */
package com.peltavia.groups;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

class ViewHolder {
	final GroupInboxAdapter adapter;
	ImageView picView;
	String picUrl;
	String videoUrl;	
	TextView userNameView;
	TextView timeStampView;
	ImageView dotView;	
	VideoView videoPreviewView;
	RelativeLayout layoutView;
	RelativeLayout containerView;
	ImageView downloadView;	
	ImageView replyView;	
	ImageView videoThumbView;
	ProgressWheel progressWheel;

	ViewHolder(GroupInboxAdapter adapter) {
		this.adapter = adapter;
	}
}
