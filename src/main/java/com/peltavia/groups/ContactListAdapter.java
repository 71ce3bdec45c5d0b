/*
 * Binds a list of ContactItem to rows. getView reuses a row's ContactRowHolder from its tag, or
 * inflates the layout and tags a new holder. It then writes the name, shows the selected
 * background from the item's flag, and attaches a ContactCheckListener for that position before
 * setting the checkbox. Any exception is printed, and the view is returned as far as it was bound.
 */
package com.peltavia.groups;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.reelmessenger.R;

import java.util.ArrayList;

public class ContactListAdapter extends ArrayAdapter<ContactItem> {

	private int layoutResId;
	ArrayList<ContactItem> items = null;

	ContactItem currentItem;
	private Activity activity;
	private SparseBooleanArray checkedStates = new SparseBooleanArray();

	public ContactListAdapter(Activity activity, int layoutResId,
			ArrayList<ContactItem> items) {

		super(activity, layoutResId, items);
		try {
			this.activity = activity;
			this.layoutResId = layoutResId;
			this.items = items;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) {
		View view = row;
		ContactRowHolder holder = null;
		try {
			if (row != null) {
				holder = (ContactRowHolder) view.getTag();
			} else {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the row root's own layout parameters are not
				// applied.
				view = inflater.inflate(layoutResId, null);
				holder = new ContactRowHolder(this);
				view.setTag(holder);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return view;
		}
		try {
			currentItem = items.get(position);
			holder.nameView = (TextView) view
					.findViewById(R.id.contactRowNameTxtViewId);
			holder.avatarView = (ImageView) view
					.findViewById(R.id.contactRowImageViewId);

			holder.removeView = (ImageView) view
					.findViewById(R.id.contactRowRemoveId);
			holder.selectedBgView = (ImageView) view
					.findViewById(R.id.selected_bg);

			// A null or blank name clears the text, so a recycled row does not keep its old name.
			if (holder.nameView != null) {
				if (currentItem.getName() != null
						&& currentItem.getName().trim().length() > 0) {
					holder.nameView.setText(currentItem.getName());
				} else {
					holder.nameView.setText("");
				}
			}

			holder.checkBox = (CheckBox) view.findViewById(R.id.selected);
			holder.checkBox.setBackgroundResource(R.drawable.tick);

			// The highlight follows the item's flag, not the checkbox, so it changes only when the
			// row is rebound.
			if (currentItem.isSelected()) {
				holder.selectedBgView.setVisibility(View.VISIBLE);
			} else {
				holder.selectedBgView.setVisibility(View.GONE);
			}

			// The listener is replaced before setChecked. If the recycled box's state differs,
			// setChecked fires this new listener, which writes the same flag back and, when it is
			// true, clears the other items.
			holder.checkBox.setOnCheckedChangeListener(new ContactCheckListener(
					ContactListAdapter.this, holder, position));

			holder.checkBox.setChecked(items.get(position).isSelected());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return view;
	}

}
