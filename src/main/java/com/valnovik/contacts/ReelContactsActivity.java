/*
 * Builds the pick list from every row of the contacts database. Each row becomes a ContactEntry
 * with a name, a phone, REEL_USER as its photo flag, and a blocked flag. onCreate reads the video
 * path and repeat count from the launching intent, and sendContacts later uses them for the
 * compressed path and the repeat count of each sent-box row. A first-run tooltip locks the list
 * and the search field until a touch on a tooltip view or inner_content hides it. That touch also
 * stores a preference so the tooltip stays hidden on later launches. Back opens a confirmation
 * dialog instead of leaving at once.
 */
package com.valnovik.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.KeyListener;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.Log;
import com.valnovik.logging.ReelLog;
import com.valnovik.service.SendVideoDetail;
import com.valnovik.files.AppHelper;
import com.valnovik.files.CompressedPathBuilder;
import com.valnovik.files.SwipeGestureListener;
import com.peltavia.database.ContactsDao;
import com.peltavia.database.SentboxDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * Contact picker for sending a recorded video. Selected entries are matched to contact ids,
 * written to the sent box and passed to SendVideoDetail, and then the activity finishes.
 */
public class ReelContactsActivity extends Activity implements
		View.OnTouchListener {
	Activity activity;

	GestureDetector gestureDetector;
	private com.peltavia.database.SentboxDao messageDb;
	ArrayList<ContactEntry> contacts = new ArrayList<ContactEntry>();
	private ListView contactList;
	private ImageView backButton;
	private EditText searchEdit = null;
	private com.peltavia.database.ContactsDao contactDb;
	private RelativeLayout toolTipLayout1;
	private LinearLayout toolTipLayout2;
	private ImageView toolTipClose;
	ContactSelectAdapter adapter = null;
	KeyListener keyListenerBackup;
	String videoPath = null;
	private SharedPreferences prefs = null;
	private int videoCount = 0;

	/**
	 * Filled with one false flag per contact in load order, before the contacts are sorted by
	 * name.
	 */
	private List<Boolean> selectedFlags = null;

	private TextView sendButton = null;

	/**
	 * True once the tooltip has been dismissed, either in this session or on an earlier launch.
	 */
	boolean tooltipShown = false;

	/**
	 * Holds the name from the most recently read matching row in sendContacts. With several
	 * recipients, the send detail's contact name therefore names only that one.
	 */
	private String contactName = null;

	private void hideToolTip() {
		try {
			toolTipLayout1.setVisibility(View.GONE);
			toolTipLayout2.setVisibility(View.GONE);
			SharedPreferences.Editor e = prefs.edit();
			// onCreate reads this key on later launches to skip the tooltip. ContactsFragment
			// writes the same key.
			e.putBoolean("CONTACT_TOOPTIP_FIRST_TIME", true);
			e.commit();

			contactList.setEnabled(true);
			searchEdit.setKeyListener(keyListenerBackup);
			tooltipShown = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a custom dialog with no title that cannot be cancelled, so back or an outside touch
	 * does not close it. The yes button goes to ExitAndDeleteClickListener with the dialog and
	 * activity, and the no button goes to DismissDialogListener.
	 */
	final void showConfirmDialog(Activity activity, String message) {
		try {
			Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_video_alert);
			dialog.setCancelable(false);
			Button yesButton = (Button) dialog.findViewById(R.id.yesButtonId);
			yesButton.setOnClickListener(new ExitAndDeleteClickListener(this, dialog,
					activity));
			Button noButton = (Button) dialog.findViewById(R.id.noButtonId);
			noButton.setOnClickListener(new DismissDialogListener(this, dialog));
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each selected entry's contact id is set from CONTACT_ID of the rows matching its phone. When
	 * several rows match, the last one wins, and an entry with no match keeps its contact id.
	 */
	final void sendContacts(List<ContactEntry> selected) {
		try {
			// A new helper is opened for the lookups and closed once every entry has been
			// resolved. The entries in selected are updated in place.
			this.contactDb = new ContactsDao(this);
			this.contactDb.open();
			int position = 0;
			while (position < selected.size()) {
				Cursor cursor = this.contactDb.findByContactNumber(selected.get(position)
						.getPhone());
				while (cursor.moveToNext()) {
					int contactId = cursor.getInt(cursor.getColumnIndex("CONTACT_ID"));
					this.contactName = cursor.getString(cursor
							.getColumnIndex("CONTACT_NAME"));
					selected.get(position).setContactId(contactId);
				}

				cursor.close();
				++position;
			}

			this.contactDb.close();
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this.activity);
			// Both arrays are filled in the order of selected, one element per entry, so they have
			// equal lengths.
			JSONArray contactIds = new JSONArray();
			JSONArray numbers = new JSONArray();
			int index;
			for (index = 0; index < selected.size(); ++index) {
				ContactEntry entry = selected.get(index);
				String contactId = Integer.toString(entry.getContactId());
				// A contactId of 0 is sent as an empty string so ids and numbers stay aligned by
				// index, e.g. contact ids 12 and 0 give ["12",""].
				if (contactId.equals("0")) {
					contactIds.put("");
				} else {
					contactIds.put(contactId);
				}

				numbers.put(entry.getPhone());
			}

			SendVideoDetail detail = new SendVideoDetail();
			detail.compressedVideoPath = CompressedPathBuilder
					.getCompressedOutputPath(this.videoPath);
			// The same sendTime is passed to every sent-box insert and to both update calls, and
			// it is also copied to AppHelper.currentSendTime.
			detail.sendTime = AppHelper.currentTimestamp();
			detail.sendContactNumbers = numbers.toString();
			detail.sendContactIds = contactIds.toString();
			detail.repeatedVideoCount = Integer.toString(this.videoCount);
			// Missing preferences give empty strings, not null.
			detail.sessionToken = preferences.getString(AppHelper.sessionTokenKey, "");
			detail.myProfileId = preferences.getString(AppHelper.profileIdKey, "");
			detail.myPhoneNumber = preferences.getString(AppHelper.phoneNumberKey, "");
			detail.videoSendStatus = "0";
			detail.sendContactName = this.contactName;
			detail.videoMode = "inbox";
			AppHelper.currentSendTime = detail.sendTime;
			this.messageDb = new SentboxDao(this.activity);

			// Failures while writing the sent box are printed but do not stop the send: the record
			// is still inserted and the activity still finishes. finally closes the sent box in
			// every case.
			try {
				this.messageDb.open();
				// Parsed back from the serialised arrays, where index i in ids pairs with index i
				// in phones and in selected, whose entry gives the row its name.
				JSONArray ids = new JSONArray(detail.sendContactIds);
				JSONArray phones = new JSONArray(detail.sendContactNumbers);
				index = 0;
				while (index < ids.length()) {
					String number = phones.getString(index);
					String contactId = ids.getString(index);
					Log.v(detail.sendTime);
					this.messageDb.insertMessage(number, selected.get(index).getName(), "", detail.compressedVideoPath, "Sent",
							detail.sendTime, "", "", 1, 2, contactId,
							Integer.valueOf(detail.repeatedVideoCount).intValue());
					this.messageDb.updateSendStatus(
							detail.sendTime, 2);
					this.messageDb.updateVideoPath(detail.sendTime,
							detail.compressedVideoPath);
					++index;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				this.messageDb.close();
			}

			ReelLog.debug(this.getClass().getSimpleName(),
					"insertCurrentVideoDetailInDb send detail "
							+ detail.toString());
			// insertRecord receives the application context, which outlives this activity, and the
			// activity finishes right after.
			detail.insertRecord(detail, this.getApplicationContext());
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes the activity directly; the activity only leaves through the
		// confirmation dialog.
		showConfirmDialog(activity, "");
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Must be requested before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.reel_pick_contacts);

			this.activity = this;

			this.gestureDetector = new GestureDetector(this.activity,
					new SwipeGestureListener());
			this.videoPath = this.getIntent().getStringExtra(
					AppHelper.pathKey);
			// The repeat count defaults to 1 when the intent does not carry it.
			this.videoCount = this.getIntent().getIntExtra(
					AppHelper.videoCountKey, 1);
			this.selectedFlags = new ArrayList<Boolean>(0);
			this.prefs = PreferenceManager
					.getDefaultSharedPreferences(this.activity);
			this.sendButton = (TextView) this
					.findViewById(R.id.sendButtonId);

			this.contacts.clear();
			this.contactList = (ListView) this.findViewById(R.id.list);
			this.backButton = (ImageView) this
					.findViewById(R.id.sample_button);
			this.searchEdit = (EditText) this
					.findViewById(R.id.reelContactsSearchEditTextID);
			this.contactList.setOnTouchListener(new TouchForwardListener(this));

			this.toolTipLayout1 = (RelativeLayout) this
					.findViewById(R.id.contactToolTipLayout1Id);
			this.toolTipLayout2 = (LinearLayout) this
					.findViewById(R.id.contactToolTipLayout2Id);
			this.toolTipClose = (ImageView) this
					.findViewById(R.id.contactToolTipCloseId);
			this.toolTipClose.setOnTouchListener(this);
			this.toolTipLayout1.setOnTouchListener(this);
			this.toolTipLayout2.setOnTouchListener(this);
			this.findViewById(R.id.inner_content).setOnTouchListener(this);

			this.contactDb = new ContactsDao(this);
			this.contactDb.open();
			// Every row is listed, including rows with BLOCKED set; the blocked state travels on
			// each entry.
			Cursor cursor = this.contactDb.findAll();
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
				String number = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
				int reelUser = cursor.getInt(cursor.getColumnIndex("REEL_USER"));
				ContactEntry entry = new ContactEntry();
				entry.setName(name);
				entry.setPhone(number);
				entry.setPhotoFlag(reelUser);
				entry.setBlocked(cursor.getInt(cursor.getColumnIndex("BLOCKED")));
				this.contacts.add(entry);
			}

			cursor.close();
			this.contactDb.close();

			int index;
			for (index = 0; index < this.contacts.size(); ++index) {
				this.selectedFlags.add(Boolean.valueOf(false));
			}

			// The adapter is attached before sorting, and the sort then reorders this.contacts in
			// place.
			this.adapter = new ContactSelectAdapter(this,
					R.layout.alluser_row1, this.contacts);
			this.contactList.setAdapter(this.adapter);

			if ((this.contacts != null) && (this.contacts.size() != 0)) {
				Collections.sort(this.contacts, new ContactNameComparator(this));
			}

			this.backButton.setOnClickListener(new ReelContactsBackClickListener(this));
			this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
			this.sendButton
					.setOnClickListener(new SendSelectedClickListener(this));
			this.contactList.setOnItemClickListener(new SelectEntryClickListener(
							this));
			this.keyListenerBackup = this.searchEdit.getKeyListener();
			// A stored true means the tooltip was dismissed before, so it is hidden and the list
			// and search field are unlocked. Otherwise the search field loses its key listener and
			// the list stays disabled until hideToolTip runs.
			if (this.prefs.getBoolean(
					"CONTACT_TOOPTIP_FIRST_TIME", false)) {
				this.toolTipLayout1.setVisibility(View.GONE);
				this.toolTipLayout2.setVisibility(View.GONE);
				this.tooltipShown = true;
				this.searchEdit.setKeyListener(this.keyListenerBackup);
				this.contactList.setEnabled(true);
			} else {
				this.tooltipShown = false;
				this.searchEdit.setKeyListener(null);
				this.contactList.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start here and stop in onStop are reported to AppHelper's tracking in matching pairs.
	 */
	protected void onStart() {
		super.onStart();
		AppHelper.trackActivityStart(this.activity);
	}

	protected void onStop() {
		super.onStop();
		AppHelper.trackActivityStop(this.activity);
	}

	/**
	 * Each registered view dismisses the tooltip on any touch action, including every move event,
	 * so hideToolTip may run several times per gesture. Returning false leaves the event to the
	 * view.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.inner_content:
			this.hideToolTip();
			break;
		case R.id.contactToolTipLayout2Id:
			this.hideToolTip();
			break;
		case R.id.contactToolTipLayout1Id:
			this.hideToolTip();
			break;
		case R.id.contactToolTipCloseId:
			this.hideToolTip();
			break;
		}

		return false;
	}
}
