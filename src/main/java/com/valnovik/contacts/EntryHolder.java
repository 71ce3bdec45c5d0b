/*
 * Caches the views of one selection row; ContactSelectAdapter stores it as the row's tag and
 * refreshes its fields on each getView call.
 */
package com.valnovik.contacts;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EntryHolder {
	public TextView nameView;
	public TextView phoneView;
	ImageView photoView;
	CheckedTextView checkView;
	RelativeLayout rowLayout;
	final ContactSelectAdapter owner;

	public EntryHolder(ContactSelectAdapter contactSelectAdapter) {
		this.owner = contactSelectAdapter;
	}
}
