package com.valnovik.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.reelmessenger.R;
import com.valnovik.files.StubAccounts;
import com.valnovik.slide.MainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The messages screen: the inbox synced from the server with its videos, and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

	@Test
	public void inboxShowsTheServersMessageAndDownloadsItsVideo() throws Exception {
		StubAccounts.Account sender = StubAccounts.signUp(), me = StubAccounts.signUp();
		byte[] clip = "a short clip".getBytes(StandardCharsets.UTF_8);
		StubAccounts.sendVideo(sender, me, clip, 2);
		StubAccounts.signIn(me);

		MainActivity home = StubAccounts.openMessages().get();
		StubAccounts.waitFor("the downloaded video", () -> MessagesFragment.inboxItems.size() == 1
				&& MessagesFragment.inboxItems.get(0).getDownloadState() == 1);

		VideoMessage message = MessagesFragment.inboxItems.get(0);
		assertEquals(sender.phone, message.getTitle());
		assertEquals(2, message.getViewCount());
		assertArrayEquals(clip, Files.readAllBytes(Paths.get(message.getVideoPath())));
		ListView inbox = (ListView) home.findViewById(R.id.reelInboxListViewId);
		assertEquals(View.VISIBLE, inbox.getVisibility());
		assertEquals(1, inbox.getAdapter().getCount());
	}

	@Test
	public void unreadCountShows() throws Exception {
		StubAccounts.Account sender = StubAccounts.signUp(), me = StubAccounts.signUp();
		StubAccounts.sendVideo(sender, me, new byte[] { 1 }, 1);
		StubAccounts.sendVideo(sender, me, new byte[] { 2 }, 1);
		StubAccounts.signIn(me);

		MainActivity home = StubAccounts.openMessages().get();
		TextView count = (TextView) home.findViewById(R.id.inboxCount);
		StubAccounts.waitFor("the count", () -> "2".equals(count.getText().toString()));
	}
}
