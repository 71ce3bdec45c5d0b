/*
 * Renders GroupSummary rows for the group list. The constructor builds default image options,
 * initialises the shared ImageLoader and picks an image size from the screen width. getView reuses
 * or inflates a row with a GroupRowHolder, shows the unread dot, loads the group picture or a
 * placeholder, fills in name and time, and attaches click and long-click listeners for the row's
 * position. Exceptions are printed, and the view is returned as far as it was bound.
 */
package com.peltavia.groups;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valnovik.files.AppHelper;
import com.valnovik.messages.MessagesFragment;
import com.peltavia.database.PrivateGroupListDao;
import com.reelmessenger.R;

import java.util.List;

public class GroupListAdapter extends ArrayAdapter<GroupSummary> {

	private int layoutResId = 0;
	List<GroupSummary> groups = null;

	/**
	 * One holder field serves every getView call; each call overwrites it with the row currently
	 * being bound.
	 */
	private GroupRowHolder holder = null;
	private DisplayImageOptions displayOptions;
	PrivateGroupListDao groupDao;
	Activity activity;
	String currentStatus = null;
	private int imageWidth = 0;
	private int imageHeight = 0;

	public GroupListAdapter(Activity activity, int layoutResId, List<GroupSummary> groups) {

		super(activity, layoutResId, groups);
		try {
			this.activity = activity;
			this.layoutResId = layoutResId;
			this.groups = groups;

			displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher)
					.showImageOnLoading(R.drawable.ic_launcher).build();

			// The configuration is applied to the process-wide ImageLoader singleton; its disk
			// cache is 100 * 1024 * 1024 = 104,857,600 bytes.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this.activity).defaultDisplayImageOptions(displayOptions)
					.memoryCache(new WeakMemoryCache()).diskCacheSize(100 * 1024 * 1024).build();
			ImageLoader.getInstance().init(config);

			DisplayMetrics displaymetrics = new DisplayMetrics();
			this.activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);

			// Traced by width in pixels: 400 or 450 gives 91 x 90, 600 or exactly 640 gives 253 x
			// 251, and 720 gives 341 x 333.
			if (displaymetrics.widthPixels <= 426) {
				imageWidth = 91;
				imageHeight = 90;
			} else if (displaymetrics.widthPixels > 426
					&& displaymetrics.widthPixels <= 470) {
				imageWidth = 91;
				imageHeight = 90;
			} else if (displaymetrics.widthPixels > 470
					&& displaymetrics.widthPixels <= 640) {
				imageWidth = 253;
				imageHeight = 251;
			} else if (displaymetrics.widthPixels > 640) {
				imageWidth = 341;
				imageHeight = 333;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Turns "date time" into "time on date"
	private String formatSubtitle(String source) {
		// Splits on single spaces and keeps only the first two parts, so "D T X" gives "T on D". A
		// string with no space throws; getView's outer catch then skips the time text and the
		// row's listeners.
		String[] splitted = source.split(" ");
		String time = splitted[1];
		String date = splitted[0];
		return time + " on " + date;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent) 
	{
		View view = row;
		try
		{
			if (row != null) 
			{
				holder = (GroupRowHolder) view.getTag();
			} 
			else 
			{
				// A fresh row is inflated against the parent without being attached; its views are
				// found once and kept in the tag.
				holder = new GroupRowHolder();
				LayoutInflater inflater = activity.getLayoutInflater();
				view = inflater.inflate(layoutResId, parent,false);
				holder.rowLayout = (RelativeLayout) view.findViewById(R.id.groupListHolder);
				holder.avatarView = (ImageView) view.findViewById(R.id.inboxPicImageViewId);
				holder.nameView = (TextView) view.findViewById(R.id.inboxUserNameTextViewId);
				holder.timeView = (TextView) view.findViewById(R.id.inboxTimeStampTextViewId);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.inboxLoadProgressBarId);
				holder.dotView = (ImageView) view.findViewById(R.id.inboxDotImageView1);
				view.setTag(holder);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return view;
		}
		
		try
		{
			GroupSummary group = groups.get( position);
			if (group != null)
			{
				// Both branches also ask MessagesFragment.privateAdapter to invalidate and
				// refresh, on every bind of every group row.
				if (group.getUnreadCount()>0)
				{
					holder.dotView.setVisibility(View.VISIBLE);
						
					MessagesFragment.privateAdapter.notifyDataSetInvalidated();
					MessagesFragment.privateAdapter.notifyDataSetChanged();
						
				}
				else
				{
					holder.dotView.setVisibility(View.GONE);
						
					MessagesFragment.privateAdapter.notifyDataSetInvalidated();
					MessagesFragment.privateAdapter.notifyDataSetChanged();
				}
				holder.groupId = group.getId();

				// Only a non-empty URL containing AppHelper's jpg or png extension is loaded;
				// anything else gets the contacts icon at once.
				if (group.getImageUrl() != null
					&& group.getImageUrl().length() > 0
					&& (group.getImageUrl().contains(AppHelper.jpgExtension)
					|| group.getImageUrl().contains(AppHelper.pngExtension))) 
						try 
						{
							holder.imageUrl = group.getImageUrl();
							try
							{
	
									ImageLoader imageLoader = ImageLoader.getInstance();
	
									// These per-row options replace the constructor's defaults:
									// contacts icon while loading, launcher icon on failure.
									DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
									.cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
									.showImageForEmptyUri(R.drawable.video_placeholder)
									.showImageOnFail(R.drawable.ic_launcher)
									.showImageOnLoading(R.drawable.icn_contacts).build();
	
								    imageLoader.displayImage(holder.imageUrl,
									    					holder.avatarView,
									    					displayOptions);
							}
							catch(Exception ex){ex.printStackTrace();}
						} 
						catch (Exception ex) 
						{
							ex.printStackTrace();
						}
						else 
						{
							
								holder.avatarView.setImageResource(R.drawable.icn_contacts);
													
						}
	
					// Name and time are set only when they are non-empty.
					if (group.getName() != null && group.getName().length() > 0) 
					{
						holder.nameView.setText(group.getName());
					}
					if (group.getTime() != null && group.getTime().length() > 0) 
					{
						holder.timeView.setText(formatSubtitle(group.getTime()));
					}
					// Each bind attaches new listeners holding this row's position, so a recycled
					// view opens the group it currently shows.
					holder.rowLayout.setOnClickListener(new OpenGroupChatListener(this, position));
					holder.rowLayout.setOnLongClickListener(new GroupItemLongClickListener(this));
				}
		}
		catch(Exception ex){
								ex.printStackTrace();
							}
		return view;
	}

}
