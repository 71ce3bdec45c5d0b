package com.valnovik.contacts;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contacts list by the text typed in the search field.
 */
class ContactsSearchWatcher implements TextWatcher {
	final ContactsFragment fragment;

	ContactsSearchWatcher(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ContactsFragment.contactsAdapter.getFilter().filter(s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
