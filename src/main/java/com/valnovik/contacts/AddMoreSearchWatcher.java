package com.valnovik.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the list of AddMoreReelContacts by the typed name prefix as the search text changes.
 */
class AddMoreSearchWatcher implements TextWatcher {
	final AddMoreReelContacts owner;

	AddMoreSearchWatcher(AddMoreReelContacts owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		AddMoreReelContacts.adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
