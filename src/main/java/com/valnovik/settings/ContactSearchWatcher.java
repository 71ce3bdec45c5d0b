package com.valnovik.settings;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the invite list by the text typed in the search field.
 */
class ContactSearchWatcher implements TextWatcher {
	final InviteFriends inviteFriends;

	ContactSearchWatcher(InviteFriends inviteFriends) {
		this.inviteFriends = inviteFriends;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		InviteFriends.contactsAdapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
