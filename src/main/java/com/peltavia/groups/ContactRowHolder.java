/*
 * Holds a contact row's views as the row's tag; ContactListAdapter finds them again on every bind,
 * and the checkbox listener replaces checkBox.
 */
package com.peltavia.groups;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class ContactRowHolder {
	ImageView avatarView;
	public TextView nameView;
	ImageView removeView;
	protected CheckBox checkBox;
	ImageView selectedBgView;
	final ContactListAdapter adapter;

	public ContactRowHolder(final ContactListAdapter adapter)
	{
		this.adapter = adapter;
	}
}
