/*
 * Binds the members of the remove screen to rows with a name and a checkbox that mirrors each
 * member's selected flag. The constructor copies member references, so selection changes made
 * through the rows land on the same objects that the fragment and RemoveUsersTask read. Each new
 * row gets one RemoveCheckChangeListener, which finds its member through a position tag that
 * getView refreshes on every bind.
 */
package com.peltavia.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class RemoveContactsAdapter extends BaseAdapter {
	final RemoveContactsFragment owner;
	Context context;
	LayoutInflater inflater;
	private ArrayList<GroupDetails> items;
	List<GroupDetails> members = new ArrayList<GroupDetails>();


public RemoveContactsAdapter(RemoveContactsFragment fragment, Context context, List memberList)
	{
		owner = fragment;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		items = new ArrayList<GroupDetails>();
		// The list is raw, so its elements are expected to be GroupDetails; any other type fails
		// when getView reads them.
		members.addAll(memberList);
		
	}
public GroupDetails getMember(int position) {
		return members.get(position);
	}

	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView, ViewGroup parent)
	{
	RemoveContactViewHolder holder;
	if (convertView == null) {
		holder = new RemoveContactViewHolder(this);
		convertView = inflater.inflate(
				R.layout.private_group_remove_contacts_row, null);

		holder.nameText = (TextView) convertView
				.findViewById(R.id.contactRowNameTxtViewId);
		holder.removeCheckBox = (CheckBox) convertView
				.findViewById(R.id.contactRowRemoveId);
		holder.avatarImage = (ImageView) convertView
				.findViewById(R.id.contactRowImageViewId);

		convertView.setTag(holder);
		convertView.setTag(R.id.contactRowNameTxtViewId,
				holder.nameText);
		convertView.setTag(R.id.contactRowImageViewId,
				holder.avatarImage);
		convertView.setTag(R.id.contactRowRemoveId,
				holder.removeCheckBox);

		// Attached once per inflated row. It reads the position from the tag instead of capturing
		// it, so it stays correct after the row is recycled.
		holder.removeCheckBox
				.setOnCheckedChangeListener(new RemoveCheckChangeListener(this));
	} else {
		holder = (RemoveContactViewHolder) convertView.getTag();
	}

	// Must come before setChecked below: setChecked fires the listener, which would otherwise read
	// a recycled row's old position and write the flag into the wrong member.
	holder.removeCheckBox.setTag(Integer.valueOf(position));
	
	holder.nameText.setText(members.get(position)
			.getName());

	holder.removeCheckBox.setChecked(members.get(position)
			.isSelected());

		
		return convertView;
	}
}
