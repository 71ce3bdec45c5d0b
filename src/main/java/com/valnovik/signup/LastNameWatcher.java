package com.valnovik.signup;

/**
 * The same rule for the last name: Get Started shows only while both names are filled.
 */
class LastNameWatcher extends FirstNameWatcher {

	LastNameWatcher(CreateProfile profile) {
		super(profile);
	}
}
