/*
 * Returns from the settings screen to the group detail screen. It passes the group's id and the
 * name the fragment was opened with, not any edited text.
 */
package com.peltavia.groups;

import android.os.Bundle;
import android.view.View;

import com.valnovik.slide.MainActivity;
import com.valnovik.files.AppHelper;

class SettingsBackClickListener implements View.OnClickListener {
    final GroupSettingsFragment fragment;

    SettingsBackClickListener(GroupSettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
	public void onClick(View view) {
        Bundle groupIconBundle = new Bundle();
        groupIconBundle.putString(AppHelper.groupNameKey, this.fragment.groupName);
        groupIconBundle.putInt(AppHelper.groupIdKey, this.fragment.groupId);
        MainActivity.showGroupDetailFragment(groupIconBundle);
    }
}
