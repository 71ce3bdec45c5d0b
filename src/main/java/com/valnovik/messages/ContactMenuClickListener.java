/*
 * Receives item clicks from the dialog built by ContactLongClickListener, and keeps a reference to
 * that listener.
 */
package com.valnovik.messages;

import android.content.DialogInterface;

class ContactMenuClickListener implements DialogInterface.OnClickListener{
	
	final ContactLongClickListener parentListener;
	
	ContactMenuClickListener(ContactLongClickListener parent){
		this.parentListener=parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
