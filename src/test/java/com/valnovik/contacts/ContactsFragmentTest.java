/*
 * Exercises the contacts tab and the two pickers against accounts made through StubAccounts and a
 * phone book set with StubAccounts.phoneBook. openContacts signs up a friend and the user and
 * loads a phone book of the friend, a stranger and any extra name-number pairs. It then opens the
 * tab, waits until exactly one contacts row is marked REEL_USER = 1, and opens the tab again.
 * count queries PeltaViaContactsTable directly, and serverBlocks asks the server for the user's
 * block list. With these, the tests check both the screen and the stored state after searching,
 * blocking, picking or sending.
 */
package com.valnovik.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.peltavia.database.ContactsDao;
import com.peltavia.database.SentboxDao;
import com.reelmessenger.R;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.slide.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Stream;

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

	/**
	 * A number with no account, so after sync its row stays REEL_USER = 0 and lists under
	 * Phonebook.
	 */
	private static final String STRANGER = "+15550123456";

	/**
	 * Set by openContacts; tests read the friend's id and phone and the user's session from them.
	 */
	private StubAccounts.Account friend, me;
	private MainActivity home;

	/** Signs up a friend and the user, whose phone book holds the friend, a stranger and any more, and opens the tab after the sync. */
	private ListView openContacts(String... more) throws Exception {
		friend = StubAccounts.signUp();
		me = StubAccounts.signUp();
		StubAccounts.signIn(me);
		// The book alternates name and number, so Alice gets the friend's number and Bob the
		// stranger's; pairs passed in more are appended in the same form.
		String[] book = {"Alice", friend.phone, "Bob", STRANGER};
		StubAccounts.phoneBook(Stream.concat(Arrays.stream(book), Arrays.stream(more)).toArray(String[]::new));
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.menuContact).performClick();
		ShadowLooper.idleMainLooper();
		// Exactly one REEL_USER = 1 row is expected, since only the friend has an account.
		StubAccounts.waitFor("the synced users", () -> count("REEL_USER = 1") == 1);
		// The tab is tapped again after the wait so the list is read after the sync has marked the
		// friend.
		home.findViewById(R.id.menuContact).performClick();
		ShadowLooper.idleMainLooper();
		return (ListView) home.findViewById(R.id.list);
	}

	private static int count(String where) {
		ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication()).open();
		// The caller's condition is pasted after WHERE into the raw query, so it must be valid SQL
		// with strings quoted, as in the CONTACT_NUMBER checks.
		Cursor c = dao.findByRawWhere("PeltaViaContactsTable", "WHERE " + where);
		int n = c.getCount();
		c.close();
		dao.close();
		return n;
	}

	private static String names(ListAdapter adapter) {
		StringBuilder s = new StringBuilder();
		// Every item is cast to Contact, header rows included, and each name gets a trailing ';',
		// so rows Alice and Bob read "Alice;Bob;".
		for (int i = 0; i < adapter.getCount(); i++) s.append(((Contact) adapter.getItem(i)).name).append(';');
		return s.toString();
	}

	private JSONArray serverBlocks() throws Exception {
		// Posts the user's session token to users/userList.json and returns its blocked_users
		// array.
		JSONObject list = StubAccounts.post("users/userList.json", new JSONObject().put("sessionToken", me.session));
		return list.getJSONArray("blocked_users");
	}

	@Test
	public void syncMarksTheServersUsersAndShowsBothSections() throws Exception {
		ListView list = openContacts();
		// The headers Reel Friends and Phonebook are list items too, so Alice (the friend) and Bob
		// (the stranger) sit at positions 1 and 3 of four.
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
		// Four rows, two headers and two contacts, is the unfiltered list again.
		StubAccounts.waitFor("the whole list", () -> list.getAdapter().getCount() == 4);
	}

	@Test
	public void blockAndUnblockReachTheServerAndTheTable() throws Exception {
		ListView list = openContacts();
		// Position 1 is Alice, the friend's row, so the menu's first item is the block action.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Block user", menu.getListView().getAdapter().getItem(0));
		Shadows.shadowOf(menu).clickOnItem(0);
		StubAccounts.waitFor("the block in the table", () -> count("BLOCKED = 1 AND CONTACT_ID = " + friend.id) == 1);
		// The server's first blocked entry must carry the friend's id under blocked.blocked_id.
		assertEquals(friend.id, serverBlocks().getJSONObject(0).getJSONObject("blocked").getString("blocked_id"));

		// After the block, the same long press must offer Unblock user, and choosing it must reset
		// BLOCKED and empty the server's list.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Unblock user", menu.getListView().getAdapter().getItem(0));
		Shadows.shadowOf(menu).clickOnItem(0);
		StubAccounts.waitFor("the unblock in the table", () -> count("BLOCKED = 0 AND CONTACT_ID = " + friend.id) == 1);
		assertTrue(serverBlocks().length() == 0);
	}

	@Test
	public void searchLooksInTheWholeListAndKeepsWhatWasChecked() throws Exception {
		// Bea, with a second unknown number, joins Bob under Phonebook; the assert below shows Bob
		// at position 4, after Bea, and he is checked before any search.
		ListView list = openContacts("Bea", "+15550123457");
		list.performItemClick(null, 4, 4);
		assertEquals("Bob", ((Contact) list.getAdapter().getItem(4)).name);
		EditText search = (EditText) home.findViewById(R.id.reelContactsSearchEditTextID);
		search.setText("bo");
		StubAccounts.waitFor("the filtered list", () -> "Bob;".equals(names(list.getAdapter())));
		// Widening bo to b, emptying with bx and returning to bo shows each query filters the full
		// list rather than the last result.
		search.setText("b");
		StubAccounts.waitFor("the broader list", () -> "Bea;Bob;".equals(names(list.getAdapter())));
		search.setText("bx");
		StubAccounts.waitFor("the empty list", () -> list.getAdapter().getCount() == 0);
		search.setText("bo");
		StubAccounts.waitFor("the filtered list", () -> "Bob;".equals(names(list.getAdapter())));
		home.findViewById(R.id.sendButtonId).performClick();
		// Only Bob, checked before searching, is queued, and he is identified by STRANGER in
		// status.
		assertEquals(1, AppHelper.contactsToSend.size());
		assertEquals(STRANGER, AppHelper.contactsToSend.get(0).getStatus());
	}

	@Test
	public void anInviteLeavesOutAPickedContactWhoseRowIsGone() throws Exception {
		openContacts();
		// Only me is passed to createGroup, so the friend can reach the group only through this
		// invite.
		int group = StubAccounts.createGroup(me, "Climbers");
		AppHelper.isCreatingGroup = false;
		Bundle args = new Bundle();
		args.putBoolean(AppHelper.fromGroupSettingsKey, true);
		args.putInt(AppHelper.groupIdKey, group);
		args.putString(AppHelper.groupNameKey, "Climbers");
		MainActivity.showContactsFragment(args);
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) home.findViewById(R.id.list);
		// Positions 1 and 3 are Alice (the friend) and Bob (the stranger), both checked for the
		// invite.
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 3, 3);
		// Bob leaves the phone book and the contacts table while the picker is open.
		StubAccounts.phoneBook("Alice", friend.phone);
		ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication()).open();
		ContentValues number = new ContentValues();
		number.put("CONTACT_NUMBER", "+15550123499");
		// Bob's stored number is changed to one that is not in the book, so no row holds STRANGER
		// while Bob stays checked; the send must still add the friend.
		dao.updateRows("PeltaViaContactsTable", number, "CONTACT_NUMBER = '" + STRANGER + "'");
		dao.close();
		home.findViewById(R.id.sendButtonId).performClick();
		// Success is the friend holding exactly one group on the server, read through groupsOf.
		StubAccounts.waitFor("the friend in the group", () -> StubAccounts.groupsOf(friend).length() == 1);
	}

	@Test
	public void aPhoneBookContactAddedOnThePreviewIsQueued() throws Exception {
		ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication()).open();
		dao.insertContact(STRANGER, "Bob", "", 0, 0, "", 0, "sha", "test");
		dao.close();
		// contactsToSend starts empty, so the single entry after send can only come from this
		// picker.
		AppHelper.contactsToSend = new ArrayList<SendContactsData>();
		Activity more = Robolectric.buildActivity(AddMoreReelContacts.class).setup().get();
		ListView list = (ListView) more.findViewById(R.id.list);
		list.performItemClick(null, 2, 2);
		more.findViewById(R.id.sendButtonId).performClick();
		assertEquals(1, AppHelper.contactsToSend.size());
		// The queued pick carries STRANGER, the number of the one stored row, and the picker
		// finishes.
		assertEquals(STRANGER, AppHelper.contactsToSend.get(0).getStatus());
		assertTrue(more.isFinishing());
	}

	@Test
	public void thePickerSendsToEachCheckedContactUnderItsOwnName() throws Exception {
		ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication()).open();
		dao.insertContact("+15550000042", "Ann", "", 1, 0, "", 42, "sha1", "test");
		dao.insertContact("+15550000043", "Bea", "", 0, 0, "", 0, "sha2", "test");
		dao.insertContact("+15550000044", "Ben", "", 1, 0, "", 44, "sha3", "test");
		dao.close();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("CONTACT_TOOPTIP_FIRST_TIME", true).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReelContactsActivity.class)
				.putExtra(AppHelper.pathKey, AppHelper.recordedVideoDir + "/VID_20240101_120000.mp4");
		ReelContactsActivity picker = Robolectric.buildActivity(ReelContactsActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		// Position 0 before any search is Ann; then ben narrows the list to Ben alone, who is
		// checked at position 0 of that list.
		list.performItemClick(null, 0, 0);
		EditText search = (EditText) picker.findViewById(R.id.reelContactsSearchEditTextID);
		search.setText("ben");
		StubAccounts.waitFor("the filtered list", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		search.setText("be");
		StubAccounts.waitFor("the broader list", () -> list.getAdapter().getCount() == 2);
		// bx empties the list before send, so both checks must survive filtering; the rows read
		// Ben then Ann, each under its own stored name.
		search.setText("bx");
		StubAccounts.waitFor("the empty list", () -> list.getAdapter().getCount() == 0);
		picker.findViewById(R.id.sendButtonId).performClick();

		assertTrue(picker.isFinishing());
		SentboxDao sentbox = new SentboxDao(RuntimeEnvironment.getApplication()).open();
		Cursor rows = sentbox.getAll();
		StringBuilder sent = new StringBuilder();
		while (rows.moveToNext()) {
			sent.append(rows.getString(rows.getColumnIndex("CONTACT_NUMBER"))).append('=')
					.append(rows.getString(rows.getColumnIndex("CONTACT_NAME"))).append(';');
		}
		rows.close();
		sentbox.close();
		assertEquals("+15550000044=Ben;+15550000042=Ann;", sent.toString());
	}

	@Test
	public void sendContactsDataWithTheSameNumberAreEqual() {
		SendContactsData a = new SendContactsData(), b = new SendContactsData();
		a.setPhoneNumber("42");
		// new String gives b a distinct object with the same text, so equality here compares the
		// text rather than identity, while a String of that text is not equal.
		b.setPhoneNumber(new String("42"));
		assertEquals(a, b);
		assertFalse(a.equals("42"));
	}
}
