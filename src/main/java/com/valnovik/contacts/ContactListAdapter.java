/*
 * Backs a checkable contact list. Rows come from visibleContacts, which ContactListFilter replaces
 * as the query changes, while check marks live in checkedStates keyed by index in allContacts.
 * getView, toggleSelection and getSelectedContacts all translate a contact back to that index.
 * toggleSelection looks the contact's number up in ContactsDao and refuses blocked ones; getView
 * draws each row with a photo loaded from a file or a content URI.
 */
package com.valnovik.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.files.AppHelper;
import com.valnovik.logging.ReelLog;
import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListAdapter extends ArrayAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Keyed by position in allContacts and filled once, so a check survives filtering.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	/**
	 * The list the view shows. It starts as the same object as allContacts and is swapped for a
	 * filtered list by the filter.
	 */
	ArrayList<Contact> visibleContacts;
	ArrayList<Contact> allContacts = null;
	private ContactListFilter filter;

	public ContactListAdapter(Context context, ArrayList<Contact> list) {
		// Resource id 0 is passed because getView inflates its own layouts.
		super(context, 0, list);
		try {
			this.context = context;
			this.visibleContacts = list;
			allContacts = visibleContacts;
			// Marks every starting index unchecked; getSelectedContacts relies on keys 0 to size
			// minus one existing.
			for (int i = 0; i < this.visibleContacts.size(); i++) {
				checkedStates.put(i, false);
			}
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Contact getContact(int position) {
		return visibleContacts.get(position);
	}

	public List<Contact> getSelectedContacts() {
		List<Contact> contactList = new ArrayList<Contact>();
		try {
			// Reads allContacts at each checked index, whatever the filter shows.
			for (int i = 0; i < this.checkedStates.size(); i++) {
				if (checkedStates.get(i)) {
					contactList.add(this.allContacts.get(i));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contactList;
	}

	public void toggleSelection(int position) {
		try {
			int blocked = 0;
			// position indexes the filtered list, not allContacts.
			Contact contact = visibleContacts.get(position);
			if (contact != null) {
				ContactsDao contactsDb = new ContactsDao(context);
				contactsDb.open();
				// Looked up by number, as the click listeners do.
				Cursor ce = contactsDb.findByContactNumber(contact.number);
				// blocked ends as the BLOCKED value of the last row with a positive CONTACT_ID.
				// Rows with an id of 0 or less are ignored, and a lookup with no rows leaves it at
				// 0.
				while (ce.moveToNext()) {
					int contactId = ce.getInt(ce.getColumnIndex("CONTACT_ID"));
					if (contactId > 0) {
						blocked = ce.getInt(ce.getColumnIndex("BLOCKED"));
					}
				}
				ce.close();
				contactsDb.close();
			}
			// Blocked contacts cannot be selected
			if (blocked == 1) {
				Toast.makeText(context, context.getResources().getString(R.string.message_unblock_text),
						Toast.LENGTH_SHORT).show();
			} else {
				// indexOf uses equals, which Contact does not override, so only the same object is
				// found.
				int index = allContacts.indexOf(contact);
				if (checkedStates.get(index)) {
					checkedStates.put(index, false);
				} else {
					checkedStates.put(index, true);
				}
				// Redraws rows so getView shows the new check state.
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return visibleContacts.size();
	}

	@Override
	public Filter getFilter() {
		try {
			// Created once and reused for every query.
			if (filter == null) {
				filter = new ContactListFilter(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try {
			ListItem item = visibleContacts.get(position);
			if (item != null) {
				if (item.isSection()) {
					SectionItem row = (SectionItem) item;
					SectionHolder holder = new SectionHolder(this);
					view = inflater.inflate(R.layout.list_item_section, null);
					holder.headerView = (TextView) view.findViewById(R.id.list_item_header);
					view.setOnClickListener(null);
					view.setOnLongClickListener(null);
					view.setLongClickable(false);
					holder.headerView.setText(row.getName());
				} else {
					Contact row = (Contact) item;
					ContactHolder holder = null;
					// A recycled view without a tag is inflated again rather than reused.
					if (view == null || view.getTag() == null) {
						view = inflater.inflate(R.layout.list_item_entity, null);
						holder = new ContactHolder(this);
						holder.nameView = (TextView) view.findViewById(R.id.tvname);
						holder.phoneView = (TextView) view.findViewById(R.id.tvphone);
						holder.checkView = (CheckedTextView) view.findViewById(R.id.text1);
						holder.photoView = (ImageView) view.findViewById(R.id.imgContact);
						view.setTag(holder);
					} else {
						holder = (ContactHolder) view.getTag();
					}
					if (holder.nameView != null) {
						holder.nameView.setText(row.name);
					}
					if (holder.phoneView != null) {
						holder.phoneView.setText(row.number);
					}
					// The default icon is set first so a reused row never keeps the previous
					// contact's photo.
					holder.photoView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
							R.drawable.icn_man));
					String imgPath = row.getImagePath();
					// The literal text "null" is treated as no image.
					if (imgPath != null && !TextUtils.isEmpty(imgPath) && !imgPath.equals("null")) {
						ReelLog.debug("img path ", row.name + ": " + imgPath);
						Bitmap image = null;
						try {
							// Paths inside the app's image directory are decoded as files;
							// anything else is parsed as a content URI and read through
							// MediaStore.
							if (imgPath.contains(AppHelper.imagesDir)) {
								image = BitmapFactory.decodeFile(imgPath);
							} else {
								image = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
										Uri.parse(row.getImagePath()));
							}
						} catch (Exception e) {
							image = BitmapFactory.decodeResource(context.getResources(), R.drawable.icn_man);
							e.printStackTrace();
						}
						if (image != null) {
							holder.photoView.setImageBitmap(image);
						} else {
							holder.photoView.setImageResource(R.drawable.icn_man);
						}
					}
					// The check state is read by the contact's index in allContacts. A contact not
					// found there gives null, and the check box is left unchanged.
					Boolean checked = checkedStates.get(allContacts.indexOf(row));
					if (checked != null) {
						holder.checkView.setChecked(checked);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
