/*
 * Holds one inbox row's child views, found once at inflation and kept as the row's tag, plus the
 * last image path and thumbnail URL bound into it.
 */
package com.valnovik.messages;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	final VideoMessageAdapter adapter;
	String thumbnailUrl;
	String imagePath;
	RelativeLayout layout;
	TextView nameText;
	TextView timeText;
	ImageView profileImage;
	ImageView dotImage;
	ImageView videoThumbnail;
	ProgressBar progressBar;

	ViewHolder(VideoMessageAdapter videoMessageAdapter) {
		adapter = videoMessageAdapter;
	}
}
