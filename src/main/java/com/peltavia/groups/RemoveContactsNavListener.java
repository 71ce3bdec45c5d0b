/*
 * Returns to the group screen by passing the fragment's group name, id and list position to
 * MainActivity.showGroupFragment. This is the same bundle RemoveUsersTask sends after a successful
 * removal.
 */
package com.peltavia.groups;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnovik.slide.MainActivity;
import com.valnovik.files.AppHelper;

class RemoveContactsNavListener implements OnClickListener {
	final RemoveContactsFragment owner;

	RemoveContactsNavListener(RemoveContactsFragment fragment) {
		owner = fragment;
	}

	public void onClick(View v) {
		Bundle b = new Bundle();
		b.putString(AppHelper.groupNameKey,
				this.owner.groupName);
		b.putInt(AppHelper.groupIdKey, this.owner.groupId);
		b.putInt(AppHelper.positionKey, this.owner.position);

		MainActivity.showGroupFragment(b);
	}
}
