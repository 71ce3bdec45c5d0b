package com.peltavia.groups;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches one group row's views in its tag.
 */
class GroupRowHolder 
{
	String imageUrl; 
	int groupId;
	RelativeLayout rowLayout;
	ImageView avatarView;
	ImageView dotView;
	TextView nameView;
	TextView timeView;
	ProgressBar progressBar;
}
