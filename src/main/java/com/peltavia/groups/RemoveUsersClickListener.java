package com.peltavia.groups;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.reelmessenger.R;

/**
 * Continue button. It rejects an empty member list, and otherwise starts RemoveUsersTask only when
 * at least one user is selected.
 */
class RemoveUsersClickListener implements OnClickListener {
	final RemoveContactsFragment owner;

	RemoveUsersClickListener(RemoveContactsFragment fragment) {
		owner = fragment;
	}

	public void onClick(View v) {
		if (owner.members.size() <= 0 || owner.members == null) {
			Toast.makeText(RemoveContactsFragment.hostActivity, owner
					.getString(R.string.message_nomember), Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// This text only tests whether anything is selected. Each part is the group id, so two
		// selected users in group 7 give "7,7,".
		StringBuffer message = new StringBuffer();

		for (GroupDetails user : owner.members) {
			if (user.isSelected()) {
				message.append(user.getGroupId());
				message.append(",");
			}
		}

		if (TextUtils.isEmpty(message.toString().trim())) {
			Toast.makeText(
					RemoveContactsFragment.hostActivity,
					owner
							.getString(R.string.message_select_group_member_alert),
					Toast.LENGTH_SHORT).show();
		} else {
			RemoveUsersTask task = new RemoveUsersTask(owner);
			task.execute(new Void[0]);
		}
	}
}
