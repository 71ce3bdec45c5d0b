/*
 * Caches a remove-list row's name, avatar and checkbox so RemoveContactsAdapter can rebind
 * recycled rows without new lookups.
 */
package com.peltavia.groups;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class RemoveContactViewHolder {
	protected ImageView avatarImage;
	protected TextView nameText;
	protected CheckBox removeCheckBox;
	final RemoveContactsAdapter owner;

	public RemoveContactViewHolder(RemoveContactsAdapter adapter) {
		owner = adapter;
	}
}
