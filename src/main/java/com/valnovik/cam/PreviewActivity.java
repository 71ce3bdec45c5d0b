package com.valnovik.cam;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.valnovik.contacts.ReelContactNew;
import com.valnovik.contacts.ReelContactsActivity;
import com.valnovik.contacts.SelectedContactsAdapter;
import com.valnovik.contacts.SendContactsData;
import com.valnovik.files.AppHelper;
import com.valnovik.files.CompressedPathBuilder;
import com.valnovik.logging.ReelLog;
import com.valnovik.service.SendVideoDetail;
import com.peltavia.database.ContactsDao;
import com.peltavia.database.PrivateGroupListDao;
import com.peltavia.database.SentboxDao;
import com.peltavia.groups.ContactItem;
import com.peltavia.groups.ContactListAdapter;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Plays the recording at VIDEO_PATH and sends it. A send only queues it: the sentbox rows and the
 * SEND_VIDEO_DETAIL row are written here, and UpdateCheckService and VideoSendService compress and
 * upload it later. Every way out returns RESULT_OK, so VideoRecordFragment reloads the camera.
 */
public class PreviewActivity extends Activity implements View.OnClickListener {

	/**
	 * The list dialog: the groups, or the contacts picked for sending.
	 */
	Dialog listDialog;
	/**
	 * Contacts or groups.
	 */
	Dialog sendDialog;
	String videoPath = null;
	int repeatedVideoCount = 1;
	/**
	 * The group a reply goes to (AppHelper.replyGroupId).
	 */
	int targetId = 0;
	int selectedOption = 0;
	ContactItem selectedGroup;
	JSONArray selectedIds;
	String selectedName;
	int selectedId;
	ContactsDao contactsDb;
	SentboxDao dataSource;
	JSONArray recipientsJson;
	TextView playCountText;
	ContactListAdapter contactAdapter;
	static PrivateGroupListDao database;
	static SharedPreferences preferences;
	static SharedPreferences prefs;
	private View controlsLayout;
	private View showControlsButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview);
		try {
			videoPath = getIntent().getStringExtra("VIDEO_PATH");
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			prefs = preferences;
			contactsDb = new ContactsDao(this);
			dataSource = new SentboxDao(this);
			database = new PrivateGroupListDao(this);
			targetId = AppHelper.replyGroupId;

			VideoView videoView = (VideoView) findViewById(R.id.previewVideoView);
			videoView.setOnTouchListener(new ShowControlsTouchListener(this));
			videoView.setVideoPath(videoPath);
			videoView.start();

			controlsLayout = findViewById(R.id.previewControlsLayout);
			showControlsButton = findViewById(R.id.previewShowControls);
			showControlsButton.setOnClickListener(new ShowControlsClickListener(this));
			findViewById(R.id.previewHideControls).setOnClickListener(new ToggleControlsClickListener(this));
			playCountText = (TextView) findViewById(R.id.previewCountTextView);
			playCountText.setText(getString(R.string.label_play_count, repeatedVideoCount));
			playCountText.setOnClickListener(new UpdateLabelListener(this));
			findViewById(R.id.previewSendButton).setOnClickListener(new SendPreviewClickListener(this));
			findViewById(R.id.previewContactsButton).setOnClickListener(new ShowContactsListener(this, this));
			findViewById(R.id.previewDiscardButton).setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AddMoreReelContacts has added its picks to AppHelper.contactsToSend.
		if (requestCode == 101010) {
			showContactsDialog(this);
		}
	}

	/**
	 * A reply can be given up alone; otherwise the video is dropped.
	 */
	@Override
	public void onBackPressed() {
		if (AppHelper.isReplyToSender || AppHelper.isGroupReply) {
			Dialog dialog = createAlert(R.string.message_cancel_reply);
			dialog.findViewById(R.id.yesButtonId).setOnClickListener(new FinishAfterDismissListener(this, dialog, this));
			dialog.findViewById(R.id.noButtonId).setOnClickListener(new DismissAlertListener(this, dialog));
			dialog.show();
		} else {
			showCloseAlertDialog();
		}
	}

	/**
	 * The discard button.
	 */
	@Override
	public void onClick(View view) {
		Dialog dialog = createAlert(R.string.message_discard_video);
		dialog.findViewById(R.id.yesButtonId).setOnClickListener(new DiscardPreviewListener(this, dialog, this));
		dialog.findViewById(R.id.noButtonId).setOnClickListener(new CancelDialogListener(this, dialog));
		dialog.show();
	}

	private void showCloseAlertDialog() {
		Dialog dialog = createAlert(R.string.message_close_preview);
		dialog.findViewById(R.id.yesButtonId).setOnClickListener(new SendAndCleanupListener(this, dialog, this));
		dialog.findViewById(R.id.noButtonId).setOnClickListener(new CloseDialogListener(this, dialog));
		dialog.show();
	}

	private Dialog createAlert(int messageId) {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_video_alert);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.customTitleTextViewId)).setText(messageId);
		return dialog;
	}

	void toggleControls() {
		boolean shown = controlsLayout.getVisibility() == View.VISIBLE;
		controlsLayout.setVisibility(shown ? View.GONE : View.VISIBLE);
		showControlsButton.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/**
	 * Steps the number of times the receiver sees the video through 1, 2 and 3.
	 */
	String nextPlayCountLabel() {
		repeatedVideoCount = repeatedVideoCount % 3 + 1;
		return getString(R.string.label_play_count, repeatedVideoCount);
	}

	/**
	 * Contacts (option 1, pickContacts) or groups (option 2, showGroupsDialog).
	 */
	void showSendDialog(Activity activity) {
		sendDialog = new Dialog(activity);
		sendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sendDialog.setContentView(R.layout.send_option_dialog);
		ImageView firstIcon = (ImageView) sendDialog.findViewById(R.id.sendOptionContactsTick);
		ImageView secondIcon = (ImageView) sendDialog.findViewById(R.id.sendOptionGroupsTick);
		sendDialog.findViewById(R.id.sendOptionContacts).setOnClickListener(new SelectFirstOptionListener(this, firstIcon, secondIcon));
		sendDialog.findViewById(R.id.sendOptionGroups).setOnClickListener(new SelectSecondOptionListener(this, firstIcon, secondIcon));
		sendDialog.findViewById(R.id.yesButtonId).setOnClickListener(new SendOptionListener(this, sendDialog, activity));
		sendDialog.findViewById(R.id.noButtonId).setOnClickListener(new PreviewDismissListener(this, sendDialog));
		sendDialog.show();
	}

	/**
	 * The groups that SendOptionListener put in AppHelper.groupChoices, one to be checked.
	 */
	void showGroupsDialog(Activity activity) {
		contactAdapter = new ContactListAdapter(activity, R.layout.preview_group_row, AppHelper.groupChoices);
		ListView list = createListDialog(activity, R.string.label_send_to_group);
		list.setAdapter(contactAdapter);
		list.setOnScrollListener(new ListScrollListener(this));
		listDialog.findViewById(R.id.yesButtonId).setOnClickListener(new SendToGroupListener(this, activity));
		listDialog.show();
	}

	/**
	 * The contacts in AppHelper.contactsToSend, with more to add from AddMoreReelContacts.
	 */
	private void showContactsDialog(Activity activity) {
		ListView list = createListDialog(activity, R.string.label_send_to_contacts);
		list.setAdapter(new SelectedContactsAdapter(activity, R.layout.preview_contact_row, AppHelper.contactsToSend));
		View addButton = listDialog.findViewById(R.id.previewListAddButton);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new AddContactsListener(this, activity));
		listDialog.findViewById(R.id.yesButtonId).setOnClickListener(new SendSelectedListener(this, activity));
		listDialog.show();
	}

	private ListView createListDialog(Activity activity, int titleId) {
		listDialog = new Dialog(activity);
		listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		listDialog.setContentView(R.layout.preview_list_dialog);
		((TextView) listDialog.findViewById(R.id.customTitleTextViewId)).setText(titleId);
		listDialog.findViewById(R.id.noButtonId).setOnClickListener(new CloseListDialogListener(this));
		return (ListView) listDialog.findViewById(R.id.previewListView);
	}

	/**
	 * With the contacts chosen in the contacts tab, they are listed for sending; the id is not
	 * used.
	 */
	void addRecipient(int groupId) {
		showContactsDialog(this);
	}

	/**
	 * No reply under way: the recipients are picked in ReelContactNew, which queues the video.
	 */
	static void sendDefault(PreviewActivity activity, int groupId) {
		sendWithMessage(activity, groupId, "");
	}

	static void sendWithMessage(PreviewActivity activity, int groupId, String message) {
		activity.openPicker(ReelContactNew.class);
	}

	/**
	 * Option 1 of the send dialog: the contacts, picked in ReelContactsActivity.
	 */
	void pickContacts() {
		openPicker(ReelContactsActivity.class);
	}

	private void openPicker(Class<?> picker) {
		Intent intent = new Intent(this, picker);
		intent.putExtra(AppHelper.pathKey, videoPath);
		intent.putExtra(AppHelper.videoCountKey, repeatedVideoCount);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * A reply to the sender of the message just watched (AppHelper.replyNumber holds the
	 * number).
	 */
	void sendReply() {
		AppHelper.isReplyToSender = false;
		SendContactsData contact = new SendContactsData();
		contact.setPhoneNumber("0");
		contact.setStatus(AppHelper.replyNumber);
		contact.setName(AppHelper.replyNumber);
		contactsDb.open();
		Cursor cursor = contactsDb.findByContactNumber(AppHelper.replyNumber);
		while (cursor.moveToNext()) {
			contact.setPhoneNumber(Integer.toString(cursor.getInt(cursor.getColumnIndex("CONTACT_ID"))));
			contact.setName(cursor.getString(cursor.getColumnIndex("CONTACT_NAME")));
		}
		cursor.close();
		contactsDb.close();
		ArrayList<SendContactsData> contacts = new ArrayList<SendContactsData>(0);
		contacts.add(contact);
		queueVideo(contacts);
		sent();
	}

	/**
	 * A reply to the group whose video was just watched.
	 */
	void sendGroupReply() {
		sendToGroup(targetId);
	}

	void sendToGroup(int groupId) {
		AppHelper.isGroupReply = false;
		sendVideo(groupId, AppHelper.targetGroupName);
	}

	/**
	 * To the group picked on the group screen (AppHelper.pickedGroupId), which is then cleared.
	 */
	void sendVideo(int groupId, String groupName) {
		AppHelper.pickedGroupId = 0;
		SendContactsData group = new SendContactsData();
		group.setRecipientId(String.valueOf(groupId));
		group.setGroupId(String.valueOf(groupId));
		group.setGroupName(groupName);
		ArrayList<SendContactsData> groups = new ArrayList<SendContactsData>(0);
		groups.add(group);
		queueVideo(groups);
		sent();
	}

	private void sent() {
		setResult(RESULT_OK);
		finish();
		Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.message_sent_success), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 6, 8);
		toast.show();
	}

	/**
	 * The listener finishes the activity after this.
	 */
	static void sendContactsList(PreviewActivity activity, ArrayList<SendContactsData> recipients) {
		activity.setResult(RESULT_OK);
		activity.queueVideo(recipients);
	}

	static void sendToContacts(PreviewActivity activity, ArrayList<SendContactsData> recipients) {
		activity.queueVideo(recipients);
	}

	/**
	 * Writes what ReelContactNew writes: one sentbox row per recipient keyed by the send time, and
	 * the SEND_VIDEO_DETAIL row keyed by the compressed path. For a contact phoneNumber holds the id
	 * ("0" when not an app user), status the number and name the name; a group (getGroupId set)
	 * goes in mode AppHelper.groupKey with its id in the numbers, where VideoSendService reads it.
	 */
	private void queueVideo(List<SendContactsData> recipients) {
		try {
			boolean group = recipients.get(0).getGroupId() != null;
			JSONArray ids = new JSONArray();
			JSONArray numbers = new JSONArray();
			for (int i = 0; i < recipients.size(); i++) {
				String id = recipients.get(i).getPhoneNumber();
				ids.put(id.equals("0") ? "" : id);
				numbers.put(group ? "" : recipients.get(i).getStatus());
			}
			SendVideoDetail detail = new SendVideoDetail();
			detail.compressedVideoPath = CompressedPathBuilder.getCompressedOutputPath(videoPath);
			detail.sendTime = AppHelper.currentTimestamp();
			detail.sendContactNumbers = group ? recipients.get(0).getGroupId() : numbers.toString();
			detail.sendContactIds = ids.toString();
			detail.repeatedVideoCount = Integer.toString(repeatedVideoCount);
			detail.sessionToken = preferences.getString(AppHelper.sessionTokenKey, "");
			detail.myProfileId = preferences.getString(AppHelper.profileIdKey, "");
			detail.myPhoneNumber = preferences.getString(AppHelper.phoneNumberKey, "");
			detail.videoSendStatus = "0";
			detail.sendContactName = recipients.get(0).getName();
			detail.videoMode = group ? AppHelper.groupKey : "inbox";
			AppHelper.currentSendTime = detail.sendTime;

			dataSource.open();
			try {
				for (int i = 0; i < recipients.size(); i++) {
					dataSource.insertMessage(numbers.getString(i), recipients.get(i).getName(), "",
							detail.compressedVideoPath, getString(R.string.label_sent_on), detail.sendTime,
							"", "", 1, 2, ids.getString(i), repeatedVideoCount);
				}
			} finally {
				dataSource.close();
			}
			ReelLog.debug(getClass().getSimpleName(), "queueVideo send detail " + detail.toString());
			detail.insertRecord(detail, getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
