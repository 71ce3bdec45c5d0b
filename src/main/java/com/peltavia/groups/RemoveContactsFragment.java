/*
 * Lists the members of one group with checkboxes so that some can be picked for removal.
 * onCreateView reads the group from its arguments, loads the members from PrivateGroupUserDao into
 * members, wraps them in a RemoveContactsAdapter and wires the listeners. A nav button returns to
 * the group screen, row taps toggle selection, touches go to a swipe gesture detector, and a
 * continue button starts the removal. The host activity and the list view are kept in static
 * fields, which RemoveUsersClickListener and RemoveUsersTask read through the class.
 */
package com.peltavia.groups;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnovik.files.AppHelper;
import com.valnovik.files.SwipeGestureListener;
import com.peltavia.database.PrivateGroupUserDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class RemoveContactsFragment extends Fragment {
	ProgressBar progressBar;
	GestureDetector gestureDetector;

	private String adminId;
	SharedPreferences preferences = null;
	PrivateGroupUserDao database = null;
	/**
	 * Shared with the adapter, the listeners and RemoveUsersTask; the selected flags on these
	 * objects decide who is removed.
	 */
	List<GroupDetails> members = new ArrayList<GroupDetails>();
	private static RemoveContactsAdapter contactAdapter = null;
	private ImageView navButton;
	TextView continueText = null;
	String groupName;
	int groupId, position;

	static Activity hostActivity;
	static ListView contactList;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater
				.inflate(R.layout.private_group_remove_contacts, null);

		// Any exception here is only printed, so the view is still returned, possibly without an
		// adapter or listeners.
		try {

			hostActivity = getActivity();

			Bundle args = getArguments();

			adminId = args.getString(AppHelper.adminIdKey);
			groupId = args.getInt(AppHelper.groupIdKey);
			groupName = args.getString(AppHelper.groupNameKey);
			position = args.getInt(AppHelper.positionKey);

			gestureDetector = new GestureDetector(hostActivity,
					new SwipeGestureListener());

			preferences = PreferenceManager
					.getDefaultSharedPreferences(hostActivity);
			database = new PrivateGroupUserDao(hostActivity);

			// Cleared first so that a recreated view does not add the members a second time to
			// this instance's list.
			members.clear();

			progressBar = (ProgressBar) rootView
					.findViewById(R.id.editProfileProgressBarId);
			contactList = (ListView) rootView
					.findViewById(R.id.removeUserPrivateList);
			navButton = (ImageView) rootView.findViewById(R.id.sample_button);
			continueText = (TextView) rootView.findViewById(R.id.cont);

			// Must run before the adapter is built, because the adapter copies the list in its
			// constructor and would miss members added later.
			loadMembers();

			contactAdapter = new RemoveContactsAdapter(this, getActivity(),
					members);

			contactList.setAdapter(contactAdapter);

			navButton.setOnClickListener(new RemoveContactsNavListener(this));
			contactList.setOnTouchListener(new ListTouchListener(this));
			contactList
					.setOnItemClickListener(new ContactItemClickListener(this));
			continueText.setOnClickListener(new RemoveUsersClickListener(this));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * Here subtitle holds GROUP_USER_ID as text. RemoveUsersTask sends it and later parses it back
	 * to an int.
	 */
	private void loadMembers() {

		try {
			database.open();

			Cursor c = database.getUsersByGroup(groupId);
			Log.e("Remove count", c.getCount() + "");

			while (c.moveToNext()) {
				String userName = c.getString(c
						.getColumnIndex("CONTACT_NAME"));
				String imageUrl = c.getString(c.getColumnIndex("IMAGE_PATH"));
				int groupUserId = c.getInt(c
						.getColumnIndex("GROUP_USER_ID"));
				int groupId = c.getInt(c.getColumnIndex("GROUP_ID"));

				GroupDetails groupUser = new GroupDetails();

				groupUser.setName(userName);
				groupUser.setGroupId(String.valueOf(groupId));
				groupUser.setImageUrl(imageUrl);
				groupUser.setSubtitle(String.valueOf(groupUserId));

				members.add(groupUser);
			}

			Log.e("Size", members.size() + "");

			c.close();

			database.close();

		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

}
