/*
 * On a long press, shows a list dialog with two options in the fragment's activity, and sends item
 * clicks to a ContactMenuClickListener.
 */
package com.valnovik.messages;

import android.app.AlertDialog;
import android.view.View;

class ContactLongClickListener implements View.OnLongClickListener {
	
	final MessagesFragment fragment;

	ContactLongClickListener(MessagesFragment messagesfragment) {
		super();
		fragment = messagesfragment;
		
	}

	@Override
	public boolean onLongClick(View v) {
		AlertDialog.Builder builder=new AlertDialog.Builder(fragment.getActivity());
		final String options[]={"Block User","View Profile"};
		builder.setItems(options,  new ContactMenuClickListener(this));		
	    builder.show();	
		// Returning false reports the long press as not consumed.
		return false;
		
	}
}
