/*
 * Backs a checkable list of ContactEntry rows with name-prefix filtering. entries is what the view
 * shows and ContactFilter replaces it, while allEntries keeps the full list and checkedStates
 * keeps its check marks, so a selection survives filtering. toggleSelection checks the entry's
 * phone against ContactsDao before flipping a mark. getView draws the mark as colours, and
 * getSelectedEntries collects the checked entries from the full list.
 */
package com.valnovik.contacts;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovik.logging.ReelLog;
import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactSelectAdapter extends ArrayAdapter implements Filterable {
	private Activity activity;
	private int layoutResId;
	/**
	 * Rows currently shown. The constructor makes this the same list as allEntries until a filter
	 * result replaces it.
	 */
	ArrayList<ContactEntry> entries = null;
	ArrayList<ContactEntry> allEntries = null;
	private ContactEntry currentEntry;
	/**
	 * Keyed by position in allEntries, not in the filtered list, and filled once from the initial
	 * list.
	 */
	private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	/**
	 * Also used as the log tag by ContactFilter.
	 */
	String logTag = ContactSelectAdapter.class.getSimpleName();
	private ContactFilter filter;

	public ContactSelectAdapter(Activity activity, int layoutResourceId, ArrayList<ContactEntry> entries) {
		// The layout id is kept as well, since getView inflates it itself.
		super(activity, layoutResourceId, entries);
		try {
			this.activity = activity;
			this.layoutResId = layoutResourceId;
			this.entries = entries;
			allEntries = entries;
			for (int i = 0; i < this.entries.size(); i++) {
				checkedStates.put(i, false);
			}
		} catch (Exception e) {
			ReelLog.error(logTag, e.getMessage());
		}
	}

	public ContactEntry getEntry(int position) {
		return entries.get(position);
	}

	public List<ContactEntry> getSelectedEntries() {
		// This local list shadows the entries field; only allEntries is read here.
		List<ContactEntry> entries = new ArrayList<ContactEntry>();
		try {
			// Reads allEntries at each checked index, whatever the filter shows.
			for (int i = 0; i < checkedStates.size(); i++) {
				// Keys run from 0 to size minus one, set by the constructor, so each get finds a
				// stored value.
				if (checkedStates.get(i)) {
					entries.add(this.allEntries.get(i));
				}
			}
		} catch (Exception e) {
			ReelLog.error(logTag, e.getMessage());
		}
		return entries;
	}

	public void toggleSelection(int position) {
		try {
			int blocked = 0;
			// position is an index into the filtered list.
			ContactEntry contactEntry = entries.get(position);
			if (contactEntry != null) {
				ContactsDao contactsDb = new ContactsDao(activity);
				contactsDb.open();
				Cursor ce = contactsDb.findByContactNumber(contactEntry.getPhone());
				// The last row with a positive CONTACT_ID decides blocked. With no such row it
				// stays 0 and the toggle goes ahead.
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
				Toast.makeText(activity, activity.getResources().getString(R.string.message_unblock_text),
						Toast.LENGTH_SHORT).show();
			} else {
				// An entry with no stored state unboxes null and throws; the catch below only
				// logs it.
				int index = allEntries.indexOf(contactEntry);
				if (checkedStates.get(index)) {
					checkedStates.put(index, false);
				} else {
					checkedStates.put(index, true);
				}
				// Redraws so getView repaints the row in its checked or unchecked colours.
				notifyDataSetChanged();
			}
		} catch (Exception e) {
			ReelLog.error(logTag, e.getMessage());
		}
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Filter getFilter() {
		try {
			if (filter == null) {
				filter = new ContactFilter(this);
			}
		} catch (Exception e) {
			ReelLog.error(logTag, e.getMessage());
		}
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		EntryHolder holder = null;
		try {
			// A recycled view already carries its holder as the tag.
			if (convertView != null) {
				holder = (EntryHolder) view.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(layoutResId, null);
				holder = new EntryHolder(this);
				view.setTag(holder);
			}
			currentEntry = entries.get(position);
			// The views are looked up on every call, whether the holder is new or reused.
			holder.nameView = (TextView) view.findViewById(R.id.tvname);
			holder.phoneView = (TextView) view.findViewById(R.id.tvphone);
			holder.photoView = (ImageView) view.findViewById(R.id.contactReelImageViewId);
			holder.checkView = (CheckedTextView) view.findViewById(R.id.text1);
			holder.rowLayout = (RelativeLayout) view.findViewById(R.id.relativelay2);
			// A null or blank name or phone skips setText. Otherwise the text goes through
			// Html.fromHtml, so tags in it are rendered as formatting.
			if (holder.nameView != null && currentEntry.getName() != null && currentEntry.getName().trim().length() > 0) {
				holder.nameView.setText(Html.fromHtml(currentEntry.getName()));
			}
			if (holder.phoneView != null && currentEntry.getPhone() != null
					&& currentEntry.getPhone().trim().length() > 0) {
				holder.phoneView.setText(Html.fromHtml(currentEntry.getPhone()));
			}
			if (currentEntry.getPhotoFlag() == 1) {
				holder.photoView.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE hides the photo but keeps the space it takes in the layout.
				holder.photoView.setVisibility(View.INVISIBLE);
			}
			// Checked rows get white text on a yellow background; unchecked rows get black and
			// grey text on white. With no stored state the row keeps its current look.
			Boolean checked = checkedStates.get(allEntries.indexOf(currentEntry));
			if (checked != null) {
				holder.checkView.setChecked(checked);
				if (checked) {
					holder.nameView.setTextColor(activity.getResources().getColor(R.color.white));
					holder.phoneView.setTextColor(activity.getResources().getColor(R.color.white));
					holder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.bg_yellow));
				} else {
					holder.nameView.setTextColor(activity.getResources().getColor(R.color.black));
					holder.phoneView.setTextColor(activity.getResources().getColor(R.color.grey));
					holder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.white));
				}
			}
		} catch (Exception e) {
			ReelLog.error(logTag, e.getMessage());
		}
		return view;
	}
}
