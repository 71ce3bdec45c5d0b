package com.peltavia.groups;

import android.database.Cursor;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;
import com.peltavia.database.PrivateGroupListDao;

/**
 * Stores the group id in AppHelper.counter and the row's GROUP_NAME in currentUserId, then calls
 * MainActivity.onGroupSelected. If no row matches, currentUserId keeps its old value.
 */
class GroupSelectClickListener implements View.OnClickListener {
	final PrivateGroupFragment fragment;
	GroupSelectClickListener(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		AppHelper.counter = fragment.groupId;
		PrivateGroupListDao groupDao = new PrivateGroupListDao(PrivateGroupFragment.activity);
		groupDao.open();
		Cursor cursor = groupDao.getGroup(fragment.groupId);
		if(cursor.moveToNext()) {
			AppHelper.currentUserId = cursor.getString(cursor.getColumnIndex("GROUP_NAME"));
		}
		cursor.close();
		groupDao.close();
		MainActivity.reloadMainContent();
	}
}
