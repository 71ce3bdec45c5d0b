package com.peltavia.groups;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.reelmessenger.R;
import com.valnovik.contacts.ServerAccounts;
import com.valnovik.contacts.ServerAccounts.Account;
import com.valnovik.slide.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A group made on the create screen and the contact picker reaches the server and the local tables. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

	private MainActivity home;

	private void click(int id) {
		home.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void createdGroupReachesTheServerAndTheTables() throws Exception {
		Account friend = ServerAccounts.signUp(), me = ServerAccounts.signUp();
		ServerAccounts.phoneBook("Alice", friend.phone);
		home = GroupServer.home(me);
		click(R.id.menuContact);
		GroupServer.waitFor("the synced contacts", () -> GroupServer.rows("PeltaViaContactsDB",
				"REEL_USER = 1 AND CONTACT_ID = " + friend.id) == 1);

		click(R.id.menuMessage);
		click(R.id.privateTV);
		click(R.id.createGroup);
		((EditText) home.findViewById(R.id.createGroupName)).setText("Climbers");
		((EditText) home.findViewById(R.id.createGroupDesc)).setText("Weekend trips");
		click(R.id.createGroupNext);
		ListView contacts = (ListView) home.findViewById(R.id.list);
		GroupServer.waitFor("the contact list", () -> contacts.getChildCount() > 1);
		contacts.performItemClick(contacts.getChildAt(1), 1, 1);
		click(R.id.sendButtonId);

		GroupServer.waitFor("the new group", () -> GroupServer.rows("PeltaViaPrivateGroupListDB",
				"GROUP_NAME = 'Climbers' AND STATUS = 'admin'") == 1);
		GroupServer.waitFor("the member", () -> GroupServer.rows("PeltaViaPrivateGroupUserDB",
				"ROLE = 'user' AND GROUP_USER_ID = " + friend.id) == 1);
		JSONObject group = GroupServer.groupsOf(friend).getJSONObject(0);
		assertEquals("Climbers", group.getJSONObject("private_group").getString("name"));
		assertEquals("Weekend trips", group.getJSONObject("private_group").getString("description"));
		assertEquals("user", group.getJSONObject("private_group_user").getString("role"));
	}
}
