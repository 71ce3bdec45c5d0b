package com.valnovik.contacts;

/**
 * Only ever sets listLoaded to true; it never clears it.
 */
class ResetFlagRunnable implements Runnable {
	final ContactsFragment fragment;

	@Override
	public void run() {
		fragment.listLoaded = true;
	}

	ResetFlagRunnable(final ContactsFragment fragment) {
		this.fragment = fragment;
	}
}
