/*
 * Per-row view cache for SelectedContactsAdapter that holds the name text, image and remove icon
 * views and is stored as the row's tag.
 */
package com.valnovik.contacts;

import android.widget.ImageView;
import android.widget.TextView;

public class ContactViewHolder {
	final SelectedContactsAdapter adapter;
	public ContactViewHolder(final SelectedContactsAdapter adapter) {
		this.adapter = adapter;
	}
	public TextView nameView;
	ImageView imageView;
	ImageView removeView;
}
