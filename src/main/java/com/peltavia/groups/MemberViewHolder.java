/*
 * Caches a member row's views so GroupMemberAdapter can rebind a recycled row without looking them
 * up again.
 */
package com.peltavia.groups;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class MemberViewHolder {
	protected ImageView avatarImage;
	protected TextView nameText, adminText;
	protected CheckBox removeCheckBox;
	final GroupMemberAdapter owner;

	MemberViewHolder(GroupMemberAdapter adapter) {
		owner = adapter;
	}
}
