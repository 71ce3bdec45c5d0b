/*
 * Binds group members to read-only rows that show an avatar, a name and an admin label. The
 * constructor copies the given members into the adapter's own list, so later changes to the
 * caller's list do not appear, and it configures the shared ImageLoader. getView reuses rows
 * through MemberViewHolder and loads each avatar through that loader. It shows the label only when
 * the member's subtitle is "admin", in any letter case.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	private ArrayList<GroupDetails> items;
	DisplayImageOptions displayOptions;
	/**
	 * The list that every position refers to; it is filled only in the constructor.
	 */
	private List<GroupDetails> members = new ArrayList<GroupDetails>();

	public GroupMemberAdapter(Context context, List<GroupDetails> memberList) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		items = new ArrayList<GroupDetails>();
		// Copies references, so the caller and the adapter share the GroupDetails objects
		// themselves.
		members.addAll(memberList);

		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher).build();

		ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(this.context)
				.defaultDisplayImageOptions(displayOptions)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).diskCacheSize(100 * 1024 * 1024)
				.build();

		// Configures the same singleton that GroupInfoFragment configures, with identical options.
		ImageLoader.getInstance().init(loaderConfig);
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
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		MemberViewHolder holder;

		// A row is inflated only when there is nothing to recycle. The holder is stored as the
		// row's tag, so recycled rows skip the findViewById calls.
		if (convertView == null) {
			holder = new MemberViewHolder(this);
			convertView = inflater.inflate(
					R.layout.private_group_remove_contacts_row, null);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.contactRowNameTxtViewId);
			holder.adminText = (TextView) convertView
					.findViewById(R.id.admin);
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

			// The row layout is shared with the remove screen; this list only shows members, so
			// the checkbox is hidden.
			holder.removeCheckBox.setVisibility(View.GONE);
			
			
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}

		// The avatar is loaded only when the URL is neither null nor the text "null". Otherwise
		// the loader drops a recycled row's pending load and shows the empty-URI image.
		if (members.get(position).getImageUrl() != null && !(members.get(position).getImageUrl().equals("null"))) {
			
			try {
				ImageLoader.getInstance().displayImage(
						members.get(position).getImageUrl(),
						holder.avatarImage, displayOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ImageLoader.getInstance().displayImage(null, holder.avatarImage, displayOptions);
		}
		
		// Subtitle holds the role for this list. Both branches set visibility because a recycled
		// row may still show the label from an earlier admin member.
		if (members.get(position).getSubtitle().equalsIgnoreCase("admin")) {
			holder.adminText.setVisibility(View.VISIBLE);
			holder.adminText.setText("Admin");
			holder.adminText.setTextColor(context.getResources().getColor(
					R.color.desaturated_blue));
		} else
			holder.adminText.setVisibility(View.GONE);

		holder.nameText.setText(members.get(position)
				.getName());
		
		return convertView;
	}
}
