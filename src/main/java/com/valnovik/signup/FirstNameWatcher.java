/*
 * Watches name input on CreateProfile and shows or hides getStartedButton after each edit.
 */
package com.valnovik.signup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Get Started shows only while both the first and the last name are filled.
 */
class FirstNameWatcher implements TextWatcher {
	final CreateProfile profile;

	FirstNameWatcher(CreateProfile profile) {
		this.profile = profile;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are read on every change, whichever field fired it. Spaces count as text, so
		// a first name of a single space with the last name Lee shows the button.
		boolean filled = profile.firstNameField.getText().length() > 0 && profile.lastNameField.getText().length() > 0;
		profile.getStartedButton.setVisibility(filled ? View.VISIBLE : View.GONE);
	}
}
