/*
 * Shows the messages of one private group and handles the screen's buttons and swipes.
 * onCreateView reads the group name and id from the arguments, creates the DAOs and gesture
 * detector, and gives each control its own listener object. It then calls loadGroupMessages, which
 * turns the group's rows into GroupMessage items and passes them to refreshList, which switches
 * between the list and the empty layout. onResume purges expired rows, reloads when needsRefresh
 * is set, and recomputes the admin flag. Most state is static, so the static methods and the
 * listeners share the views and group id of the last instance that ran onCreateView.
 */
package com.peltavia.groups;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pacematerial.fab.FabTouchListener;
import com.valnovik.files.AppHelper;
import com.valnovik.files.SwipeGestureListener;
import com.valnovik.network.NetworkUtils;
import com.valnovik.slide.MainActivity;
import com.peltavia.database.GroupInboxDao;
import com.peltavia.database.PrivateGroupListDao;
import com.peltavia.database.PrivateGroupUserDao;
import com.reelmessenger.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrivateGroupFragment extends Fragment{

	/**
	 * Static views and data, replaced by each onCreateView and loadGroupMessages and shared by
	 * every instance and the static refresh methods.
	 */
	public static ListView listView;
	public static RelativeLayout emptyLayout;
	public static GroupInboxAdapter adapter;
	public static List<GroupMessage> items;

	private static View fab;
	/**
	 * Host activity kept statically so refreshList and GroupSelectClickListener can build adapters
	 * and DAOs outside an instance.
	 */
	static Activity activity;
	public static ProgressBar progressBar = null;
	private TextView groupNameView;
	private ImageView backButton;
	private ImageView settingsIcon;
	private RelativeLayout groupInfo;
	String groupName;
	/**
	 * Static, so the click listeners reading fragment.groupId and loadGroupMessages all see the id
	 * from the most recent onCreateView.
	 */
	static int groupId;

	public static boolean needsRefresh = false;
	public static GroupInboxDao messageDb;
	protected static boolean resumed = false;
	public static PrivateGroupUserDao memberDb;
	public static PrivateGroupListDao groupStatusDb;

	GestureDetector gestureDetector;
	int[] bounds;
	int[] offsets; 

	SharedPreferences preferences = null;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(
				R.layout.layout_privategroup_screen, null);
		AppHelper.trackingEnabled = true;
		try{
			// If the arguments bundle is missing, the exception lands in the catch below and the
			// later views stay unwired, but the inflated view is still returned.
			activity = getActivity();

			// The background group load starts only with a network connection; the local messages
			// below are shown either way.
			if(NetworkUtils.isNetworkAvailable(activity))
				new LoadGroupsTask(PrivateGroupFragment.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			Bundle bundle = this.getArguments();
			groupName = bundle.getString(AppHelper.groupNameKey);
			groupId = bundle.getInt(AppHelper.groupIdKey);

			messageDb = new GroupInboxDao(activity);
			memberDb = new PrivateGroupUserDao(activity);
			preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			gestureDetector = new GestureDetector(activity, new SwipeGestureListener());

			rootView.setOnTouchListener(new GroupTouchListener(PrivateGroupFragment.this));

			settingsIcon = (ImageView)rootView.findViewById(R.id.settingsIcon);
			settingsIcon.setOnClickListener(new SettingsClickListener(PrivateGroupFragment.this));
			
			groupInfo = (RelativeLayout)rootView.findViewById(R.id.group_info);

			fab = rootView.findViewById(R.id.fab1);
			fab.setOnClickListener(new GroupSelectClickListener(PrivateGroupFragment.this));

			groupNameView = (TextView)rootView.findViewById(R.id.groupName);
			progressBar = (ProgressBar)rootView.findViewById(R.id.reelMessageProgressBar1);
			if(groupName != null)
				groupNameView.setText(groupName);
			
			groupInfo.setOnClickListener(new GroupInfoClickListener(PrivateGroupFragment.this));

			listView = (ListView)rootView.findViewById(R.id.reelPrivateScreen);
			// A view holds one touch listener, so refreshList's FabTouchListener replaces this
			// one; after the first load, list touches go to the floating button's handler instead.
			listView.setOnTouchListener(new MessageListTouchListener(PrivateGroupFragment.this));

			emptyLayout = (RelativeLayout)rootView.findViewById(R.id.messageEmtyLayout);
			emptyLayout.setOnTouchListener(new EmptyLayoutTouchListener(PrivateGroupFragment.this));
			backButton = (ImageView)rootView.findViewById(R.id.sample_button);
			backButton.setOnClickListener(new GroupChatBackClickListener(PrivateGroupFragment.this));

			// Runs last, once listView, emptyLayout and fab exist, because refreshList uses all
			// three.
			loadGroupMessages();
		}catch(Exception e){
			e.printStackTrace();
		}
		return rootView;
	}

	/**
	 * Rebuilds items from the database rows for the static group id and then refreshes the list;
	 * needs messageDb from onCreateView. Any failure is printed and the database is still closed.
	 */
	public static void loadGroupMessages() {

		Cursor cursor = null;

		try {
			messageDb.open();
			cursor = messageDb.getByGroupId(groupId);

			items = new ArrayList<GroupMessage>(0);

			while(cursor.moveToNext()) {
				int messageId = cursor.getInt(cursor.getColumnIndex("_id"));
				String timeStamp = cursor.getString(cursor.getColumnIndex("TIME_STAMP"));
				String contactName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
				int groupMsgId = cursor.getInt(cursor.getColumnIndex("GROUP_MESSAGE_ID"));
				String contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
				int blockStatus = cursor.getInt(cursor.getColumnIndex("BLOCK_STATUS"));
				// saved photo of the contact, if there is one; it takes the place of IMAGE_PATH, as a
				// file URI for the image loader
				File file = new File(AppHelper.imagesDir+cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"))+".jpg");
				String filePath = null;
				if(file.exists())
					filePath = "file://" + file.getAbsolutePath();
				String imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
				String videoPath = cursor.getString(cursor.getColumnIndex("VIDEO_PATH"));
				int count = cursor.getInt(cursor.getColumnIndex("COUNT"));
				String groupVideoThumbUrl = cursor.getString(cursor.getColumnIndex("GROUP_VIDEO_THUMB"));
				int download = cursor.getInt(cursor.getColumnIndex("DOWNLOAD"));
				// Converted to a relative phrase now, so the age shown stays fixed until the next
				// reload.
				String timeAgo = formatTimeAgo(timeStamp);
				GroupMessage msg = new GroupMessage(videoPath, 0);
				msg.setRowId(messageId);
				msg.setTimeStamp(timeAgo);
				msg.setUserName(contactName);
				msg.setMessageId(groupMsgId);
				msg.setContactNumber(contactNumber);
				msg.setBlockStatus(blockStatus);
				msg.setPicUrl(imagePath);
				if(filePath != null) {
					msg.setPicUrl(filePath);
				}
				msg.setGroupId(groupId);
				msg.setVideoPath(videoPath);
				msg.setVideoCount(count);
				msg.setImageName(groupVideoThumbUrl);
				msg.setDownloadStatus(download);
				items.add(msg);
			}
			cursor.close();
			refreshList();
		} catch (Exception e) {
            e.printStackTrace();
		}
		finally {
			messageDb.close();
		}

	}

	/**
	 * Turns a yyyy-MM-dd_HH-mm-ss stamp into its largest nonzero unit of age, because each later
	 * check overwrites the earlier ones. For example, a difference of 2 h 5 m 30 s gives hours 2,
	 * so "2 Hours ago". Under one second, or on a parse error, the result is an empty string.
	 */
	private static String formatTimeAgo(String timeStamp) {
		String timeAgo = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		// Formatting the current time through the same pattern drops the milliseconds, so both
		// dates compare at whole-second precision.
		String currentTimeStamp = sdf.format(new Date());

		try {
			Date date1 = sdf.parse(currentTimeStamp);
			Date date2 = sdf.parse(timeStamp);

			long difference = date1.getTime() - date2.getTime();

			long seconds = difference/1000 % 60;
			long minutes = difference/(60*1000) % 60;
			long hours = difference/(60*60*1000) % 24;
			long days = difference/(24*60*60*1000);

			if(seconds !=0 && minutes == 0 && hours == 0 && days ==0) {
				timeAgo = seconds+" seconds ago";
			}

			if(minutes !=0 && hours == 0 && days ==0) {
				timeAgo = minutes+" Minutes ago";
			}

			if(hours !=0 && days ==0) {
				timeAgo = hours+" Hours ago";
			}

			if(days !=0) {
				timeAgo = days+" Days ago";
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return timeAgo;
	}

	/**
	 * Shows the list with a new adapter when items has entries. Otherwise it shows the empty
	 * layout, hides the list and only re-notifies any old adapter. Both branches set the list's
	 * touch listener to a FabTouchListener for the floating button.
	 */
	public static void refreshList() {

		try {
			if(items!=null && items.size()>0){

				adapter = new GroupInboxAdapter(activity, R.layout.layout_group_inbox, items);
				if(adapter != null) {
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					listView.setOnTouchListener(new FabTouchListener(fab));
				}
			}else{
				emptyLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				if(adapter != null) {
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
				}
				listView.setOnTouchListener(new FabTouchListener(fab));
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.trackingEnabled = true;
		deleteExpiredMessages();
		resumed = true;
		if(AppHelper.isGroupReply)
			MainActivity.refreshStatus();
		// Clearing the flag after the reload means later resumes skip the reload until something
		// sets the flag again.
		if(needsRefresh) {
			loadGroupMessages();
			if(adapter != null)
				adapter.notifyDataSetChanged();
			needsRefresh = false;
		}
		updateGroupStatus();
	}

	/**
	 * Sets AppHelper.isOpenGroupAdmin from this group's STATUS, matched against the admin role name
	 * ignoring case. If no row has this group id, the flag keeps its old value.
	 */
	private void updateGroupStatus() {

		groupStatusDb = new PrivateGroupListDao(activity);

		try {
			groupStatusDb.open();
			Cursor cursor = groupStatusDb.getAll();

			while(cursor.moveToNext()) {
				// Scans every row; if several rows carry this id, the last one decides the flag.
				if (cursor.getInt(cursor.getColumnIndex("GROUP_ID"))==groupId) {
					if (cursor.getString(cursor.getColumnIndex("STATUS")).equalsIgnoreCase(AppHelper.adminRoleName))
						AppHelper.isOpenGroupAdmin = true;
					else
						AppHelper.isOpenGroupAdmin = false;
				}
			}
			cursor.close();
			groupStatusDb.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			groupStatusDb.close();
		}
		finally {
			groupStatusDb.close();
		}
	}

	/**
	 * Deletes every row whose TIME_IN_MILLIS is positive and that AppHelper.isExpired reports
	 * expired; rows with zero or less are left alone. Deletion is by time value, so all rows that
	 * share that value are removed together.
	 */
	private void deleteExpiredMessages() {
		long timeInMillis;
		boolean refresh = false;

		try {
			messageDb.open();
			Cursor cursor = messageDb.getAll();

			while(cursor.moveToNext()) {
				timeInMillis = cursor.getLong(cursor.getColumnIndex("TIME_IN_MILLIS"));
				if(timeInMillis > 0) {
					if(AppHelper.isExpired(timeInMillis)) {
						messageDb.deleteByTimeMillis(timeInMillis);
						refresh = true;
					}
				}
			}
			cursor.close();
		} catch (Exception e) {
            e.printStackTrace();
		} 

		finally {
			messageDb.close();
		}

		// Reloads only after the finally block has closed messageDb, since loadGroupMessages opens
		// and closes it itself.
		if(refresh)
			loadGroupMessages();
	}
}
