/*
 * On click, packs the fragment's group name and the shared static group id into a bundle and asks
 * MainActivity to show the group screen with back navigation.
 */
package com.peltavia.groups;

import android.os.Bundle;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;

class SettingsClickListener implements View.OnClickListener {
	final PrivateGroupFragment fragment;
	SettingsClickListener(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putString(AppHelper.groupNameKey, fragment.groupName);
		bundle.putInt(AppHelper.groupIdKey, fragment.groupId);
		MainActivity.showGroupFragmentWithBack(bundle);
	}
}
