/*
 * Blocks one account from another on the server and stores the blocked account as a local contact.
 * It then opens BlockedUsers and unblocks the contact through the long-press menu. The screen must
 * replace its emptied list with the no-blocked-users text, and the server's user list must then
 * report no blocked users.
 */
package com.valnovik.settings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;
import com.valnovik.files.StubAccounts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Blocked users: the list of blocked contacts, and unblocking one on the server. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUsersTest {

	@Test
	public void unblockReachesTheServerAndEmptiesTheList() throws Exception {
		// friend is the account that gets blocked, and me is the signed-in account that blocks it.
		StubAccounts.Account friend = StubAccounts.signUp(), me = StubAccounts.signUp();
		StubAccounts.signIn(me);
		// The block is made on the server first so the unblock has a record to remove.
		StubAccounts.post("users/blockUser.json", new JSONObject().put("sessionToken", me.session)
				.put("my_id", me.id).put("blocked_id", friend.id));
		ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication()).open();
		// The local row carries the friend's server id, and the list must show its name as its
		// first item.
		dao.insertContact(friend.phone, "Alice", null, 1, 1, "", Integer.parseInt(friend.id), "sha", "test");
		dao.close();

		BlockedUsers screen = Robolectric.buildActivity(BlockedUsers.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.blockedUsersList);
		assertEquals("Alice", list.getAdapter().getItem(0));
		// Row 0 is long-pressed through the listener, and the first menu item is chosen to
		// unblock.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The empty-state text is polled for. Once it shows, the list itself must be gone.
		StubAccounts.waitFor("the emptied list",
				() -> screen.findViewById(R.id.noBlockedUserTextId).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// The server's own list confirms that the unblock reached it and was not only applied on
		// screen.
		JSONObject users = StubAccounts.post("users/userList.json", new JSONObject().put("sessionToken", me.session));
		assertEquals(0, users.getJSONArray("blocked_users").length());
	}
}
