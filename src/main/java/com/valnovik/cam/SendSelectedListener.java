/*
 * Sends the video to the contacts in AppHelper.contactsToSend. If any exist, it dismisses the list
 * dialog, passes them to PreviewActivity.sendContactsList, finishes the activity, closes
 * dataSource and shows a centered success toast. The shared list is cleared and isSendingContacts
 * is reset only after the send call. A null or empty list only shows an error toast.
 */
package com.valnovik.cam;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

class SendSelectedListener implements OnClickListener {

	final PreviewActivity owner;
	private final Activity activity;

	SendSelectedListener(final PreviewActivity parent, final Activity activity) {
		owner = parent;
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		if ((AppHelper.contactsToSend != null) && (AppHelper.contactsToSend.size() > 0)) {
			owner.listDialog.dismiss();
			PreviewActivity.sendContactsList(owner, AppHelper.contactsToSend);
			owner.finish();
			owner.dataSource.close();
			final Toast toast = Toast.makeText(owner.getApplicationContext(),
					owner.getResources().getString(R.string.message_sent_success), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 6, 8);
			toast.show();
			AppHelper.isSendingContacts = false;
			AppHelper.contactsToSend.clear();
		} else {
			Toast.makeText(activity, owner.getString(R.string.error_select_one),
					Toast.LENGTH_LONG).show();
		}
	}

}
