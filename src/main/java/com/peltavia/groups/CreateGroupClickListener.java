/*
 * Checks the group name on the create screen. When it is not blank, the name, description and
 * picture path go to the contacts screen; otherwise a toast asks for a name.
 */
package com.peltavia.groups;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.valnovik.slide.MainActivity;
import com.reelmessenger.R;

class CreateGroupClickListener implements View.OnClickListener {
	final GroupCreateActivity activity;

	CreateGroupClickListener(GroupCreateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A name made only of spaces trims to length 0 and takes the toast branch.
		if (activity.groupNameField.getText().toString().trim().length() > 0
				&& activity.groupNameField.getText().toString().trim() != "")
		{
			Bundle args = new Bundle();
			args.putBoolean(AppHelper.fromGroupSettingsKey, true);
			// The description is passed untrimmed and the name trimmed, next to the flag marking
			// arrival from group settings.
			args.putString(AppHelper.groupDescKey, activity.groupDescField
					.getText().toString());
			args.putString(AppHelper.groupPicPathKey, activity.imagePath);
			args.putString(AppHelper.groupNameExtra, activity.groupNameField
					.getText().toString().trim());
			// isCreatingGroup is set before the contacts screen opens with these arguments.
			AppHelper.isCreatingGroup = true;
			MainActivity.showContactsFragment(args);
		} else {
			Toast.makeText(GroupCreateActivity.activity,
					activity.getString(R.string.message_name_group),
					Toast.LENGTH_LONG).show();

		}

	}
}
