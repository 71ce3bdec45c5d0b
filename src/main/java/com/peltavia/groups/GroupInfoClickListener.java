/*
 * Opens the group info screen on click, passing the fragment's group name and the shared static
 * group id in a bundle under AppHelper's name and id keys.
 */
package com.peltavia.groups;

import android.os.Bundle;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

class GroupInfoClickListener implements View.OnClickListener {
	final PrivateGroupFragment fragment;
	GroupInfoClickListener(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString(AppHelper.groupNameKey, fragment.groupName);
		bundle.putInt(AppHelper.groupIdKey, fragment.groupId);
		MainActivity.showGroupInfoFragment(bundle);
	}
}
