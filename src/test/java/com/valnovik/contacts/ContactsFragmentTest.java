package com.valnovik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;
import com.valnovik.files.StubAccounts;
import com.valnovik.slide.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The contacts tab: the phone book synced with the server, search, and the block menu. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

	private static final String STRANGER = "+15550123456";

	private StubAccounts.Account friend, me;
	private MainActivity home;

	/** Signs up a friend and the user, whose phone book holds the friend and a stranger, and opens the tab after the sync. */
	private ListView openContacts() throws Exception {
		friend = StubAccounts.signUp();
		me = StubAccounts.signUp();
		StubAccounts.signIn(me);
		StubAccounts.phoneBook("Alice", friend.phone, "Bob", STRANGER);
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.menuContact).performClick();
		ShadowLooper.idleMainLooper();
		StubAccounts.waitFor("the synced users", () -> count("REEL_USER = 1") == 1);
		home.findViewById(R.id.menuContact).performClick();
		ShadowLooper.idleMainLooper();
		return (ListView) home.findViewById(R.id.list);
	}

	private static int count(String where) {
		ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication()).open();
		Cursor c = dao.findByRawWhere("PeltaViaContactsTable", "WHERE " + where);
		int n = c.getCount();
		c.close();
		dao.close();
		return n;
	}

	private static String names(ListAdapter adapter) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) s.append(((Contact) adapter.getItem(i)).name).append(';');
		return s.toString();
	}

	private JSONArray serverBlocks() throws Exception {
		JSONObject list = StubAccounts.post("users/userList.json", new JSONObject().put("sessionToken", me.session));
		return list.getJSONArray("blocked_users");
	}

	@Test
	public void syncMarksTheServersUsersAndShowsBothSections() throws Exception {
		ListView list = openContacts();
		assertEquals("Reel Friends;Alice;Phonebook;Bob;", names(list.getAdapter()));
		assertEquals(1, count("REEL_USER = 1 AND CONTACT_ID = " + friend.id));
		assertEquals(1, count("REEL_USER = 0 AND CONTACT_NUMBER = '" + STRANGER + "'"));
	}

	@Test
	public void searchNarrowsTheListAndAnEmptyQueryRestoresIt() throws Exception {
		ListView list = openContacts();
		EditText search = (EditText) home.findViewById(R.id.reelContactsSearchEditTextID);
		search.setText("bo");
		StubAccounts.waitFor("the filtered list", () -> "Bob;".equals(names(list.getAdapter())));
		search.setText("");
		StubAccounts.waitFor("the whole list", () -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void blockAndUnblockReachTheServerAndTheTable() throws Exception {
		ListView list = openContacts();
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Block user", menu.getListView().getAdapter().getItem(0));
		Shadows.shadowOf(menu).clickOnItem(0);
		StubAccounts.waitFor("the block in the table", () -> count("BLOCKED = 1 AND CONTACT_ID = " + friend.id) == 1);
		assertEquals(friend.id, serverBlocks().getJSONObject(0).getJSONObject("blocked").getString("blocked_id"));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unblock user", menu.getListView().getAdapter().getItem(0));
		Shadows.shadowOf(menu).clickOnItem(0);
		StubAccounts.waitFor("the unblock in the table", () -> count("BLOCKED = 0 AND CONTACT_ID = " + friend.id) == 1);
		assertTrue(serverBlocks().length() == 0);
	}
}
