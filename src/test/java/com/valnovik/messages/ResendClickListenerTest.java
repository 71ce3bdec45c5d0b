/*
 * Checks the Resend button of the Sent tab: a sent-box row with SEND_STATUS 0 and its compressed
 * file on disk is shown with the button visible, and tapping it must leave SEND_STATUS 3 and
 * deliver the file's bytes to the friend on the server.
 */
package com.valnovik.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.peltavia.database.SentboxDao;
import com.reelmessenger.R;
import com.valnovik.files.AppHelper;
import com.valnovik.files.StubAccounts;
import com.valnovik.slide.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Resending a sent video that failed, from the Sent tab. */
@RunWith(RobolectricTestRunner.class)
public class ResendClickListenerTest {

	/**
	 * Reads only the first row; the test inserts a single row, so that is the one under test.
	 */
	private static int sendStatus() {
		SentboxDao sentbox = new SentboxDao(RuntimeEnvironment.getApplication()).open();
		Cursor rows = sentbox.getAll();
		rows.moveToFirst();
		int status = rows.getInt(rows.getColumnIndex("SEND_STATUS"));
		rows.close();
		sentbox.close();
		return status;
	}

	@Test
	public void resendOfAFailedRowSendsIt() throws Exception {
		StubAccounts.Account me = StubAccounts.signUp(), friend = StubAccounts.signUp();
		StubAccounts.signIn(me);
		// what a failed upload leaves: the compressed file and a row with status 0
		new File(AppHelper.compressedVideoDir).mkdirs();
		// createTempFile gives a unique name inside the compressed-video folder, which must exist
		// first, hence the mkdirs above.
		File compressed = File.createTempFile("failed", ".mp4", new File(AppHelper.compressedVideoDir));
		Files.write(compressed.toPath(), "compressed clip".getBytes(StandardCharsets.UTF_8));
		SentboxDao sentbox = new SentboxDao(RuntimeEnvironment.getApplication()).open();
		sentbox.insertMessage(friend.phone, "Friend", "", compressed.getPath(), "Sent", AppHelper.currentTimestamp(),
				"", "", 1, 0, friend.id, 1);
		sentbox.close();

		MainActivity home = StubAccounts.openMessages().get();
		home.findViewById(R.id.sentTV).performClick();
		// Waits until the list has laid out one child, so that getChildAt(0) below finds the
		// inserted row.
		StubAccounts.waitFor("the sent list", () -> ((ListView) home.findViewById(R.id.reelSentboxListViewId)).getChildCount() == 1);
		View resend = ((ListView) home.findViewById(R.id.reelSentboxListViewId)).getChildAt(0).findViewById(R.id.sentBoxResendId);
		assertEquals(View.VISIBLE, resend.getVisibility());

		resend.performClick();
		StubAccounts.waitFor("the row marked sent", () -> sendStatus() == 3);
		// One unread message for the friend, with bytes equal to the compressed file, shows that
		// the resend uploaded that very file.
		assertEquals(1, StubAccounts.unreadCount(friend));
		assertArrayEquals(Files.readAllBytes(compressed.toPath()), StubAccounts.newestVideoFor(friend));
	}
}
