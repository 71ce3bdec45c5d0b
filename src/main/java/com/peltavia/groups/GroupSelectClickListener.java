package com.peltavia.groups;

import android.database.Cursor;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;
import com.peltavia.database.PrivateGroupListDao;

/**
 * Stores the group id in AppHelper.pickedGroupId and the row's GROUP_NAME in targetGroupName, then calls
 * MainActivity.onGroupSelected. If no row matches, targetGroupName keeps its old value.
 */
class GroupSelectClickListener implements View.OnClickListener {
	final PrivateGroupFragment fragment;
	GroupSelectClickListener(PrivateGroupFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		AppHelper.pickedGroupId = fragment.groupId;
		PrivateGroupListDao groupDao = new PrivateGroupListDao(PrivateGroupFragment.activity);
		groupDao.open();
		Cursor cursor = groupDao.getGroup(fragment.groupId);
		if(cursor.moveToNext()) {
			AppHelper.targetGroupName = cursor.getString(cursor.getColumnIndex("GROUP_NAME"));
		}
		cursor.close();
		groupDao.close();
		MainActivity.reloadMainContent();
	}
}
