package com.valnovik.signup;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Get Started shows only while both the first and the last name are filled.
 */
class LastNameWatcher implements TextWatcher {
	final CreateProfile profile;

	LastNameWatcher(CreateProfile profile) {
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
		boolean filled = s.length() > 0 && profile.firstNameField.getText().length() > 0;
		profile.getStartedButton.setVisibility(filled ? View.VISIBLE : View.GONE);
	}
}
