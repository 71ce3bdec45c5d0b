/*
 * Robolectric tests that create a group through the app's screens and check the result on both the
 * StubAccounts server and the local group tables. openNewGroup signs up a friend who is in the
 * phone book, waits for the contact sync and navigates to the create screen.
 * pickTheFirstContactAndSend picks that contact and sends the request. The second test also
 * reopens the picker from group settings.
 */
package com.peltavia.groups;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.reelmessenger.R;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.files.StubAccounts.Account;
import com.valnovik.slide.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A group made on the create screen and the contact picker reaches the server and the local tables. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

	/**
	 * Set by openNewGroup and used by click and the picker helper.
	 */
	private MainActivity home;

	/**
	 * Idling the main looper lets fragment changes and posted work finish before the next step.
	 */
	private void click(int id) {
		home.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** A friend in the phone book and my app, with its contacts synced, on the new-group screen. */
	private Account openNewGroup() throws Exception {
		// The friend is registered on the server and listed in the device phone book by phone.
		Account friend = StubAccounts.signUp(), me = StubAccounts.signUp();
		StubAccounts.phoneBook("Alice", friend.phone);
		home = StubAccounts.home(me);
		// Opening contacts triggers the sync; the wait ends once the friend is marked as an app
		// user.
		click(R.id.menuContact);
		StubAccounts.waitFor("the synced contacts", () -> StubAccounts.rows("PeltaViaContactsDB",
				"REEL_USER = 1 AND CONTACT_ID = " + friend.id) == 1);

		// Messages, then the private tab, then the create-group screen.
		click(R.id.menuMessage);
		click(R.id.privateTV);
		click(R.id.createGroup);
		return friend;
	}

	@Test
	public void createdGroupReachesTheServerAndTheTables() throws Exception {
		Account friend = openNewGroup();
		((EditText) home.findViewById(R.id.createGroupName)).setText("Climbers");
		((EditText) home.findViewById(R.id.createGroupDesc)).setText("Weekend trips");
		// Next leads to the contact picker.
		click(R.id.createGroupNext);
		pickTheFirstContactAndSend();

		// Locally, the group must be listed with this user as admin and the friend as a user
		// member.
		StubAccounts.waitFor("the new group", () -> StubAccounts.rows("PeltaViaPrivateGroupListDB",
				"GROUP_NAME = 'Climbers' AND STATUS = 'admin'") == 1);
		StubAccounts.waitFor("the member", () -> StubAccounts.rows("PeltaViaPrivateGroupUserDB",
				"ROLE = 'user' AND GROUP_USER_ID = " + friend.id) == 1);
		// The friend's server view of the group carries the typed name, description and role.
		JSONObject group = StubAccounts.groupsOf(friend).getJSONObject(0);
		assertEquals("Climbers", group.getJSONObject("private_group").getString("name"));
		assertEquals("Weekend trips", group.getJSONObject("private_group").getString("description"));
		assertEquals("user", group.getJSONObject("private_group_user").getString("role"));
	}

	@Test
	public void aGroupWithAPictureKeepsItsNameAndOneMadeFromItsPickerIsStored() throws Exception {
		Account friend = openNewGroup();
		((EditText) home.findViewById(R.id.createGroupName)).setText("Альпинисты");
		// A small file in the cache dir is set as imagePath so the create request goes with a
		// picture.
		File picture = new File(home.getCacheDir(), "group.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
		out.close();
		((GroupCreateActivity) home.getFragmentManager().findFragmentById(R.id.activity_main_content_fragment))
				.imagePath = picture.getPath();
		click(R.id.createGroupNext);
		pickTheFirstContactAndSend();
		// Waits until the friend is in exactly one group.
		StubAccounts.waitFor("the member", () -> StubAccounts.groupsOf(friend).length() == 1);
		JSONObject group = StubAccounts.groupsOf(friend).getJSONObject(0).getJSONObject("private_group");
		// The Cyrillic name arrives unchanged.
		assertEquals("Альпинисты", group.getString("name"));

		// The group's settings invite from the picker while the create flag is still set.
		Bundle args = new Bundle();
		// These arguments open the contact picker as group settings would for the group just
		// created.
		args.putBoolean(AppHelper.fromGroupSettingsKey, true);
		args.putInt(AppHelper.groupIdKey, group.getInt("id"));
		args.putString(AppHelper.groupNameKey, "Альпинисты");
		MainActivity.showContactsFragment(args);
		ShadowLooper.idleMainLooper();
		pickTheFirstContactAndSend();
		// Two admin rows under this name are expected: the created group and the one made from the
		// picker.
		StubAccounts.waitFor("both groups in the table", () -> StubAccounts.rows("PeltaViaPrivateGroupListDB",
				"GROUP_NAME = 'Альпинисты' AND STATUS = 'admin'") == 2);
	}

	private void pickTheFirstContactAndSend() throws Exception {
		ListView contacts = (ListView) home.findViewById(R.id.list);
		// Waits until the list has at least two children so that index 1 exists.
		StubAccounts.waitFor("the contact list", () -> contacts.getChildCount() > 1);
		// Clicks the list child at index 1, then sends.
		contacts.performItemClick(contacts.getChildAt(1), 1, 1);
		click(R.id.sendButtonId);
	}
}
