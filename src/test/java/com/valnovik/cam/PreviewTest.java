/*
 * Exercises PreviewActivity on a short file written into AppHelper.recordedVideoDir before each
 * test. The tests cover sending to one picked contact, to every contact row sharing a profile's
 * number, to a group, and to contacts chosen in the contacts tab, and they also cover discarding.
 * Each send is checked through the SendVideoDetail loaded for the compressed path derived from the
 * recorded path, and some sends also through the sentbox table. The static AppHelper flags and
 * pickedGroupId are reset at the start of each test, since several tests set them and static
 * fields are not tied to one test.
 */
package com.valnovik.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.valnovik.contacts.AddMoreReelContacts;
import com.valnovik.contacts.Contact;
import com.valnovik.contacts.ReelContactNew;
import com.valnovik.contacts.SendContactsData;
import com.valnovik.files.AppHelper;
import com.valnovik.files.CompressedPathBuilder;
import com.valnovik.service.SendVideoDetail;
import com.peltavia.database.ContactsDao;
import com.peltavia.database.PrivateGroupListDao;
import com.peltavia.database.SentboxDao;
import com.reelmessenger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The preview of a recording: sending it to a contact or a group, and discarding it. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	/**
	 * The Robolectric application context shared by the DAOs, the preferences and the intents
	 * below.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private File video;

	@Before
	public void record() throws Exception {
		AppHelper.pickedGroupId = 0;
		AppHelper.isReplyToSender = AppHelper.isGroupReply = AppHelper.isSendToProfileContact = AppHelper.isSendingContacts = false;
		// A session token, profile id and own number are stored before the activity opens; commit
		// makes them readable at once.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppHelper.sessionTokenKey, "s1")
				.putString(AppHelper.profileIdKey, "7").putString(AppHelper.phoneNumberKey, "+15550000007").commit();
		// mkdirs creates the directory when it is absent, and the file name is fixed, so every
		// test uses the same video path.
		new File(AppHelper.recordedVideoDir).mkdirs();
		video = new File(AppHelper.recordedVideoDir, "VID_20240101_120000.mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
		out.close();
	}

	/**
	 * Builds PreviewActivity through create, start and resume, with the recorded path in the
	 * VIDEO_PATH extra, the same key RecordTest reads from the intent the camera screen starts.
	 */
	private PreviewActivity open() {
		Intent intent = new Intent(app, PreviewActivity.class).putExtra("VIDEO_PATH", video.getPath());
		return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
	}

	/**
	 * Looks up the queued send by the compressed output path that CompressedPathBuilder derives
	 * from the recorded path, not by the recorded path itself.
	 */
	private SendVideoDetail queued() {
		return new SendVideoDetail().loadByVideoPath(app, CompressedPathBuilder.getCompressedOutputPath(video.getPath()));
	}

	@Test
	public void sendingToAContactWritesTheRows() {
		ContactsDao contacts = new ContactsDao(app);
		contacts.open();
		// Ann's row carries 42 as its id argument, the value later expected in sendContactIds.
		contacts.insertContact("+15550000042", "Ann", "", 1, 0, "", 42, "sha", "test");
		contacts.close();
		PreviewActivity preview = open();
		// The count text is tapped before send; the send then finishes the preview with RESULT_OK
		// and leaves a ReelContactNew intent queued for the picker.
		preview.findViewById(R.id.previewCountTextView).performClick();
		preview.findViewById(R.id.previewSendButton).performClick();
		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(preview).getResultCode());

		Intent pick = Shadows.shadowOf(preview).getNextStartedActivity();
		assertEquals(ReelContactNew.class.getName(), pick.getComponent().getClassName());
		ReelContactNew picker = Robolectric.buildActivity(ReelContactNew.class, pick).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.list);
		// Items are checked with instanceof before the cast, and only the Contact whose number is
		// Ann's gets clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Contact && "+15550000042".equals(((Contact) item).number)) {
				list.performItemClick(null, i, i);
			}
		}
		picker.findViewById(R.id.sendButtonId).performClick();

		SendVideoDetail detail = queued();
		// Ids and numbers are stored as JSON array text, so one contact reads ["42"] and
		// ["+15550000042"].
		assertEquals("[\"42\"]", detail.sendContactIds);
		assertEquals("[\"+15550000042\"]", detail.sendContactNumbers);
		assertEquals("2", detail.repeatedVideoCount);
		assertEquals("inbox", detail.videoMode);
		SentboxDao sentbox = new SentboxDao(app).open();
		Cursor row = sentbox.getAll();
		// The sentbox row shares the detail's send time and compressed path, which ties both
		// records to one send.
		assertTrue(row.moveToFirst());
		assertEquals("+15550000042", row.getString(row.getColumnIndex("CONTACT_NUMBER")));
		assertEquals(detail.sendTime, row.getString(row.getColumnIndex("TIME_STAMP1")));
		assertEquals(detail.compressedVideoPath, row.getString(row.getColumnIndex("VIDEO_PATH")));
		row.close();
		sentbox.close();
	}

	@Test
	public void sendingFromAProfileGoesToEveryContactWithItsNumber() {
		ContactsDao contacts = new ContactsDao(app);
		contacts.open();
		contacts.insertContact("+15550000042", "Ann", "", 1, 0, "", 42, "sha", "test");
		// Two rows share Ann's number, one with id 42 and one with 0; the expected ids ["42",""]
		// show one entry per row, with an empty string where the id argument was 0.
		contacts.insertContact("+15550000042", "Ann home", "", 0, 0, "", 0, "sha", "test");
		contacts.close();
		// what the send button of another user's profile (ViewProfile) sets
		AppHelper.isSendToProfileContact = true;
		AppHelper.profileContactNumber = "+15550000042";
		PreviewActivity preview = open();
		preview.findViewById(R.id.previewSendButton).performClick();
		assertTrue(preview.isFinishing());
		// No picker is opened here: setting isSendToProfileContact and the number is enough for
		// send to queue the video and finish.
		assertEquals("[\"42\",\"\"]", queued().sendContactIds);
	}

	@Test
	public void sendingToAGroupQueuesItInGroupMode() {
		PrivateGroupListDao groups = new PrivateGroupListDao(app);
		groups.open();
		// The group's "5" argument is what reappears both as the bare sendContactNumbers and as
		// the single entry of sendContactIds.
		groups.insertGroup("2024-01-01_12-00-00", "Climbers", "user", "5", 0, 0, "", "3", 0, "");
		groups.close();
		PreviewActivity preview = open();
		preview.findViewById(R.id.previewContactsButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButtonId).performClick();
		// The first yes leaves selectedOption at 0; choosing the groups option and yes again then
		// fills AppHelper.groupChoices, whose first entry is the stored Climbers group.
		assertEquals(0, preview.selectedOption);
		ShadowDialog.getLatestDialog().findViewById(R.id.sendOptionGroups).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButtonId).performClick();

		assertEquals("Climbers", AppHelper.groupChoices.get(0).getName());
		// The choice is marked on the shared list itself, so the yes button of listDialog confirms
		// whatever the list holds as selected.
		AppHelper.groupChoices.get(0).setSelected(true);
		preview.listDialog.findViewById(R.id.yesButtonId).performClick();
		assertTrue(preview.isFinishing());

		SendVideoDetail detail = queued();
		// In group mode the number field holds the bare group id without JSON brackets, unlike the
		// id field.
		assertEquals(AppHelper.groupKey, detail.videoMode);
		assertEquals("5", detail.sendContactNumbers);
		assertEquals("[\"5\"]", detail.sendContactIds);
		assertEquals("Climbers", detail.sendContactName);
	}

	@Test
	public void contactsPickedInTheContactsTabAreListedWithMoreToAddAndSent() {
		SendContactsData ann = new SendContactsData();
		// As the later asserts show, the setPhoneNumber value becomes the id in sendContactIds and
		// the setStatus value becomes the number.
		ann.setPhoneNumber("42");
		ann.setStatus("+15550000042");
		ann.setName("Ann");
		AppHelper.contactsToSend = new ArrayList<SendContactsData>();
		AppHelper.contactsToSend.add(ann);
		AppHelper.isSendingContacts = true;
		PreviewActivity preview = open();
		preview.findViewById(R.id.previewSendButton).performClick();
		// Send on a contacts-tab pick shows listDialog first, listing the one entry of
		// contactsToSend.
		assertEquals(1, ((ListView) preview.listDialog.findViewById(R.id.previewListView)).getAdapter().getCount());
		preview.listDialog.findViewById(R.id.previewListAddButton).performClick();
		ShadowActivity.IntentForResult more = Shadows.shadowOf(preview).getNextStartedActivityForResult();
		assertEquals(AddMoreReelContacts.class.getName(), more.intent.getComponent().getClassName());
		// AddMoreReelContacts adds its picks to the list and returns
		SendContactsData ben = new SendContactsData();
		// Ben's id is "0", which the queued ids show as an empty string, as with the 0-id row in
		// the profile test.
		ben.setPhoneNumber("0");
		ben.setStatus("+15550000043");
		ben.setName("Ben");
		AppHelper.contactsToSend.add(ben);
		// The result comes back as RESULT_CANCELED with no data, yet both entries are queued, so
		// the dialog reads contactsToSend rather than the result.
		Shadows.shadowOf(preview).receiveResult(more.intent, Activity.RESULT_CANCELED, null);
		preview.listDialog.findViewById(R.id.yesButtonId).performClick();

		assertTrue(preview.isFinishing());
		// Sending clears isSendingContacts, and one sentbox row is written for each of the two
		// contacts.
		assertFalse(AppHelper.isSendingContacts);
		SendVideoDetail detail = queued();
		assertEquals("[\"42\",\"\"]", detail.sendContactIds);
		assertEquals("[\"+15550000042\",\"+15550000043\"]", detail.sendContactNumbers);
		SentboxDao sentbox = new SentboxDao(app).open();
		assertEquals(2, sentbox.getAll().getCount());
		sentbox.close();
	}

	@Test
	public void discardRemovesTheFile() {
		PreviewActivity preview = open();
		preview.findViewById(R.id.previewDiscardButton).performClick();
		// No on the first dialog must leave the file in place; only yes on a second dialog deletes
		// it and finishes with RESULT_OK.
		ShadowDialog.getLatestDialog().findViewById(R.id.noButtonId).performClick();
		assertTrue(video.exists());
		preview.findViewById(R.id.previewDiscardButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesButtonId).performClick();
		assertFalse(video.exists());
		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(preview).getResultCode());
	}
}
