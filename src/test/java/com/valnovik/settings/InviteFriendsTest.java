/*
 * Saves two phone-book contacts who are not users, picks the first on InviteFriends and sends. It
 * then reads the server's log file to check that only the chosen number was invited from the
 * user's own number.
 */
package com.valnovik.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;
import com.valnovik.files.StubAccounts;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Invite friends: the chosen phone-book contacts who are no users get an invitation from the server. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

	@Test
	public void invitesGoOutToTheChosenContacts() throws Exception {
		StubAccounts.Account me = StubAccounts.signUp();
		StubAccounts.signIn(me);
		// Both numbers are built from the user's own number. For +15551234567, bob becomes
		// +15550234567 (from the digits after index 6) and carol becomes +15550123456 (from
		// indices 5 to 10).
		String bob = "+15550" + me.phone.substring(6), carol = "+15550" + me.phone.substring(5, 11);
		ContactsDao dao = new ContactsDao(RuntimeEnvironment.getApplication()).open();
		dao.insertContact(bob, "Bob", null, 0, 0, "", 0, "sha-bob", "test");
		dao.insertContact(carol, "Carol", null, 0, 0, "", 0, "sha-carol", "test");
		dao.close();

		InviteFriends screen = Robolectric.buildActivity(InviteFriends.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Both non-user contacts must be listed.
		assertEquals(2, list.getAdapter().getCount());
		// Only the first row is picked, and the log checks expect it to be bob.
		list.performItemClick(null, 0, 0);
		screen.findViewById(R.id.sendButtonId).performClick();
		// The screen finishing marks the end of the send.
		StubAccounts.waitFor("the invitation", screen::isFinishing);

		// The server writes one line per invitation to the file named by the stub.log system
		// property, and each line names the invited number, then the sender.
		String log = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.log"))));
		assertTrue(log.contains("INVITE " + bob + " " + me.phone));
		assertTrue(!log.contains("INVITE " + carol + " " + me.phone));
	}
}
