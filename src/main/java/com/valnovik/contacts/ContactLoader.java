/*
 * Each loadContacts call starts a new ContactSyncTask for the given activity.
 */
package com.valnovik.contacts;

import android.app.Activity;

public class ContactLoader {
	public void loadContacts(Activity activity) {
		(new ContactSyncTask(this, activity)).execute();
	}
}
