/*
 * Runnable that sets ContactsFragment.listLoaded to true on whichever thread runs it.
 */
package com.valnovik.contacts;

class MarkListLoadedRunnable implements Runnable {
	final ContactsFragment fragment;

	@Override
	public void run() {
		fragment.listLoaded = true;
	}

	MarkListLoadedRunnable(final ContactsFragment fragment) {
		this.fragment = fragment;
	}
}
