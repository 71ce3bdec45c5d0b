package com.valnovik.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the list of ReelContactsActivity by the typed name prefix as the search text changes.
 */
class SearchTextWatcher implements TextWatcher {
	final ReelContactsActivity owner;

	SearchTextWatcher(ReelContactsActivity owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		owner.adapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
