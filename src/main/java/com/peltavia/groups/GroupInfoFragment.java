/*
 * Shows one group's details: its picture, creation time, description, member count and member
 * list. onCreateView reads the group id and name from the arguments, reads the group row through
 * PrivateGroupListDao and hands the picture path to the shared image loader. It then calls
 * loadMembers, which reads the member rows through PrivateGroupUserDao and binds them to a
 * GroupMemberAdapter. The back button passes the name and id to
 * MainActivity.showGroupDetailFragment. The DAOs and the activity also sit in public static
 * fields, so any code reading them through the class shares them.
 */
package com.peltavia.groups;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnovik.slide.MainActivity;
import com.valnovik.files.AppHelper;
import com.welrinex.parallaxscroll.ParallaxListView;
import com.peltavia.database.GroupInboxDao;
import com.peltavia.database.PrivateGroupListDao;
import com.peltavia.database.PrivateGroupUserDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoFragment extends Fragment implements OnClickListener {
	private int thumbWidth = 0, thumbHeight = 0;

	private ImageView groupImage, backButton;
	private TextView memberCountText, createdDateText, descriptionText;
	private ParallaxListView memberList;

	private GroupMemberAdapter memberAdapter;
	private PrivateGroupUserDao database = null;
	/**
	 * Static and reassigned on every onCreateView, so code reading these through the class sees
	 * the objects of the most recent view.
	 */
	public static PrivateGroupListDao groupStore;
	public static GroupInboxDao messageStore;
	private List<GroupDetails> members = new ArrayList<GroupDetails>();
	public static Activity activity;
	private int groupId;
	private String groupName, groupImagePath;
	private static SharedPreferences preferences = null;
	DisplayImageOptions displayOptions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.group_info, null);

		// Stored before the loader setup and the DAO creation below, which all take it as their
		// context.
		activity = getActivity();

		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.showImageOnLoading(R.drawable.ic_launcher).build();

		ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(activity)
				.defaultDisplayImageOptions(displayOptions)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache()).diskCacheSize(100 * 1024 * 1024)
				.build();
		
		// Sets the configuration of the app-wide ImageLoader singleton, with a weak memory cache
		// and a disk cache of 100 * 1024 * 1024 bytes (100 MB).
		ImageLoader.getInstance().init(loaderConfig);

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Thumbnail width and height depend on screen width in pixels. Widths up to 470 give
		// 91/90, 471 to 640 give 253/251, and above 640 give 341/333. Every width falls into one
		// branch, so both fields are always set.
		if (metrics.widthPixels <= 426) {
			thumbWidth = 91;
			thumbHeight = 90;
		} else if (metrics.widthPixels > 426 && metrics.widthPixels <= 470) {
			thumbWidth = 91;
			thumbHeight = 90;
		} else if (metrics.widthPixels > 470 && metrics.widthPixels <= 640) {
			thumbWidth = 253;
			thumbHeight = 251;
		} else if (metrics.widthPixels > 640) {
			thumbWidth = 341;
			thumbHeight = 333;
		}

		// The fragment needs arguments: getArguments returns null for a fragment created without
		// them, and the next line then fails.
		Bundle args = getArguments();

		groupName = args.getString(AppHelper.groupNameKey);
		groupId = args.getInt(AppHelper.groupIdKey);

		preferences = PreferenceManager.getDefaultSharedPreferences(activity);

		groupImage = (ImageView) rootView.findViewById(R.id.inboxPicImageViewId);
		backButton = (ImageView) rootView.findViewById(R.id.info_back_button);
		memberList = (ParallaxListView) rootView.findViewById(R.id.reelPrivateMembers);

		memberCountText = (TextView) rootView.findViewById(R.id.memberCount);
		createdDateText = (TextView) rootView.findViewById(R.id.createdDate);
		descriptionText = (TextView) rootView.findViewById(R.id.groupDesc);
		
		try {
			groupStore = new PrivateGroupListDao(
					activity);
			database = new PrivateGroupUserDao(
					activity);

			messageStore = new GroupInboxDao(activity);

			groupStore.open();

			// If several rows match, each one overwrites the path and the texts, so the last row
			// wins. With no row the texts keep their layout values.
			Cursor c = groupStore.getGroupById(groupId);

			while (c.moveToNext()) {

				groupImagePath = c.getString(c
						.getColumnIndex("GROUP_IMAGE_PATH"));
				createdDateText.setText(c.getString(c.getColumnIndex("TIME_STAMP")));
				descriptionText.setText(c.getString(c.getColumnIndex("GROUP_DESCRIPTION")));
				
			}

			try {
				ImageLoader imageLoader = ImageLoader.getInstance();

				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
						.resetViewBeforeLoading(true).showImageForEmptyUri(R.drawable.video_placeholder)
						.showImageOnFail(R.drawable.ic_launcher).showImageOnLoading(R.drawable.icn_add_group).build();

				// On a fresh fragment the path is still null when no row was read, and the loader
				// then shows the video placeholder set for an empty URI. icn_add_group shows while
				// the image loads.
				imageLoader.displayImage(groupImagePath,
						this.groupImage, options);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally, so the store is released even when reading the row fails.
			groupStore.close();
		}

		backButton.setOnClickListener(this);
		
		// Runs after the views are found and the DAOs are built, because loadMembers uses
		// memberCountText, memberList and database.
		loadMembers();

		return rootView;
	}

	/**
	 * Reads every member of groupId and shows them. The count text comes from the cursor size
	 * before the loop, so it matches the rows read: 3 rows give "3 Members".
	 */
	private void loadMembers() {

		try {
			database.open();

			Cursor c = database.getByGroup(groupId);
			Log.e("Remove count", c.getCount() + "");
			
			memberCountText.setText(c.getCount() + " Members");

			while (c.moveToNext()) {
				String userName = c.getString(c
						.getColumnIndex("CONTACT_NAME"));
				String imageUrl = c.getString(c.getColumnIndex("IMAGE_PATH"));
				int groupUserId = c.getInt(c
						.getColumnIndex("GROUP_USER_ID"));
				int groupId = c.getInt(c.getColumnIndex("GROUP_ID"));
				String role = c.getString(c.getColumnIndex("ROLE"));

				GroupDetails groupUser = new GroupDetails();

				// Subtitle holds the role here. The adapter compares the role to "admin".
				groupUser.setName(userName);
				groupUser.setGroupId(String.valueOf(groupId));
				groupUser.setImageUrl(imageUrl);
				groupUser.setSubtitle(role);
				
				members.add(groupUser);
			}

			Log.e("Size", members.size() + "");

			c.close();

			// With no member the adapter is never set, so the list stays empty while the count
			// reads "0 Members".
			if (members != null && members.size() > 0) {

				memberAdapter = new GroupMemberAdapter(getActivity(),
						members);

				memberList.setAdapter(memberAdapter);
				memberList.setExpanded(false);
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			// Only SQLiteException is caught. Any other exception still closes the database here
			// and then propagates to onCreateView.
			database.close();
		}

		
	}

	@Override
	public void onClick(View v) {
		Bundle b;
		// Only the back button is handled. It packs the group name and id into a bundle for
		// MainActivity.showGroupDetailFragment.
		switch (v.getId()) {
		case R.id.info_back_button:
			b = new Bundle();
			b.putString(AppHelper.groupNameKey, groupName);
			b.putInt(AppHelper.groupIdKey, groupId);

			MainActivity.showGroupDetailFragment(b);
			break;
		}
	}

}
