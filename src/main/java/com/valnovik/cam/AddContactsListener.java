package com.valnovik.cam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.valnovik.contacts.AddMoreReelContacts;

class AddContactsListener implements OnClickListener {

	final PreviewActivity owner;
	private final Activity activity;

	AddContactsListener(final PreviewActivity parent, final Activity activity) {
		owner = parent;
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		owner.listDialog.dismiss();
		// Hides the list dialog first. Request code 101010 identifies this activity's result
		// when it returns.
		owner.startActivityForResult(new Intent(activity, AddMoreReelContacts.class), 101010);
	}

}
