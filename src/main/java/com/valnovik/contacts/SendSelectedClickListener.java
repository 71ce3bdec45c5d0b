/*
 * Send button handler for ReelContactsActivity. With network available it passes the adapter's
 * selected entries to sendContacts, or shows an alert when none are selected. Without network it
 * shows a long toast instead.
 */
package com.valnovik.contacts;

import android.view.View;
import android.widget.Toast;

import com.valnovik.network.NetworkUtils;
import com.valnovik.dialogs.DialogUtils;
import com.reelmessenger.R;

import java.util.List;

final class SendSelectedClickListener implements View.OnClickListener {

	final ReelContactsActivity contactsActivity;

	SendSelectedClickListener(
			final ReelContactsActivity contactsActivity) {
		this.contactsActivity = contactsActivity;
	}

	@Override
	public void onClick(final View v) {
		try {
			if (NetworkUtils.isNetworkAvailable(contactsActivity.activity)) {
				try {
					final List<ContactEntry> checkedContacts = contactsActivity.adapter.getSelectedEntries();
					// Null and empty selections both take the alert path.
					if (checkedContacts != null && checkedContacts.size() > 0) {
						contactsActivity.sendContacts(checkedContacts);
					} else {
						DialogUtils.showAlert(
								contactsActivity.activity,
								contactsActivity.getResources().getString(R.string.message_select_contact_alert));
					}
				} catch (Exception e) {
					// Failures while reading the selection or sending are only printed, and the
					// user sees no message.
					e.printStackTrace();
				}
			} else {
				Toast.makeText(contactsActivity.activity, contactsActivity.activity.getResources().getString(R.string.error_message_check_network), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
