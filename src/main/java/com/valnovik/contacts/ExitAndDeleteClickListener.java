package com.valnovik.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.io.File;

final class ExitAndDeleteClickListener implements View.OnClickListener {

	final ReelContactsActivity contactsActivity;
	private final Dialog dialog;
	private final Activity activity;

	ExitAndDeleteClickListener(
			final ReelContactsActivity contactsActivity,
			final Dialog dialog,
			final Activity activity) {
		this.contactsActivity = contactsActivity;
		this.dialog = dialog;
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		// finish() does not end this method, so the file at videoPath is still deleted after the
		// result is set.
		dialog.dismiss();
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
		// delete the file, if it exists...
		final File file = new File(contactsActivity.videoPath);
		if (file.exists()) {
			file.delete();
		}
	}

}
