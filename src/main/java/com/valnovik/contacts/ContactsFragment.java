/*
 * Fragment that builds a two-part contact list from the local contacts database. A "Reel Friends"
 * header is followed by the sorted rows from findReelUsers, then a "Phonebook" header by the
 * sorted rows from findNonReelUsers. The item list, list view, adapter and host activity live in
 * static fields, so refreshContactList and the package's listeners can reach them. onCreateView
 * fills these fields and wires the back, search, tap, long-press and send listeners. Each listener
 * is given this fragment so it can read the group fields, the database helper and listLoaded. The
 * fragment also offers a block/unblock menu, tooltip dismissal and a multipart HTTPS upload
 * helper.
 */
package com.valnovik.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.method.KeyListener;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovik.slide.MainActivity;
import com.valnovik.files.AppHelper;
import com.valnovik.files.SwipeGestureListener;
import com.reelmessenger.R;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.protocol.BasicHttpContext;

public class ContactsFragment extends Fragment implements
		View.OnTouchListener {

	/**
	 * Shared by every instance of the fragment. onCreateView clears it and refills it before
	 * building the adapter over it.
	 */
	private static ArrayList<Contact> contactItems = new ArrayList();

	private static ListView contactsList;

	private ImageView backButton;
	private EditText searchEdit = null;
	static Activity hostActivity;

	com.peltavia.database.ContactsDao contactDbHelper = null;

	private RelativeLayout toolTipLayout1;
	private LinearLayout toolTipLayout2;
	private ImageView toolTipClose;
	/**
	 * Static so that refreshContactList and ContactItemClickListener can reach it. Each
	 * onCreateView replaces it with a new adapter.
	 */
	static ContactListAdapter contactsAdapter = null;
	TextView sendButton = null;
	KeyListener savedKeyListener;
	private GestureDetector gestureDetector;

	/**
	 * onCreateView sets this to true after the list has been filled. ContactItemClickListener
	 * ignores taps while it is false.
	 */
	boolean listLoaded = false;
	/**
	 * Taken from the isFromGroupSettings argument. When true, the send button reads "Invite" and
	 * the back button returns to the group fragment.
	 */
	boolean fromGroupSettings = false;
	SharedPreferences prefs = null;
	int groupId;
	String groupPicPath, groupDesc, groupName;
	ProgressBar progressBar;
	ArrayList<SendContactsData> sendContacts;
	com.peltavia.database.PrivateGroupUserDao groupUserDb;

	/**
	 * Does nothing while contactItems is empty. The first call with items creates the adapter and
	 * attaches it to the list view, and later calls only notify the existing adapter. Any
	 * exception, such as a null contactsList before onCreateView has run, is printed and
	 * swallowed.
	 */
	public static void refreshContactList() {
		try {
			if (contactItems != null && contactItems.size() > 0) {
				if (contactsAdapter == null) {
					contactsAdapter = new ContactListAdapter(hostActivity,
							contactItems);
					contactsList.setAdapter(contactsAdapter);
				} else {
					contactsAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a select dialog for one contact. Mode 0 offers block and view profile, and mode 1
	 * offers unblock and view profile; any other mode produces a dialog with no items. The chosen
	 * item is handled by ContactMenuDialogListener, which receives the mode and the contact's id,
	 * number, status, name and image path.
	 */
	final void showContactMenu(int contactId, String number,
			String name, int mode, String status, String imagePath) {
		ArrayList<String> menuItems = new ArrayList(0);
		try {

			if (mode == 0) {
				menuItems.add(hostActivity.getResources().getString(
						R.string.label_block_user));
				menuItems.add(hostActivity.getResources().getString(
						R.string.label_view_profile));
			} else {
				if (mode == 1) {
					menuItems.add(hostActivity.getResources().getString(
							R.string.label_un_block_user));
					menuItems.add(hostActivity.getResources().getString(
							R.string.label_view_profile));
				}
			}

			ArrayAdapter adapter = new ArrayAdapter(hostActivity,
					android.R.layout.select_dialog_item, menuItems);

			AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
			builder.setTitle(hostActivity.getResources()
					.getString(R.string.label_select));
			builder.setAdapter(adapter,
					new ContactMenuDialogListener(this,
							mode, contactId, number, status, name, imagePath));

			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides both tooltip layouts, records in preferences that the tooltip has been seen,
	 * re-enables the list and restores the search field's saved key listener.
	 */
	private void hideToolTip() {
		try {
			toolTipLayout1.setVisibility(View.GONE);
			toolTipLayout2.setVisibility(View.GONE);
			// commit writes synchronously, so the flag is stored before the list is re-enabled.
			SharedPreferences.Editor e = prefs.edit();
			e.putBoolean("CONTACT_TOOPTIP_FIRST_TIME", true);
			e.commit();

			contactsList.setEnabled(true);
			// savedKeyListener is only captured at the end of onCreateView; if setup stopped
			// earlier, this sets a null listener and the field stays uneditable.
			searchEdit.setKeyListener(savedKeyListener);

			// Runs MarkListLoadedRunnable one second later on the looper of the calling thread.
			new Handler().postDelayed(new MarkListLoadedRunnable(this), 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts args as a multipart form to url and returns the response body as text. It returns null
	 * when the response has no entity or when any step throws. The call blocks until the whole
	 * response has been read.
	 */
	public String uploadFiles(String url, List<NameValuePair> args) {
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		SchemeRegistry registry = new SchemeRegistry();
		SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
		registry.register(new Scheme("https", socketFactory, 443));
		// The second client reuses the first client's parameters but routes every connection
		// through a registry holding only https on port 443. A url with any other scheme therefore
		// throws inside the try and yields null.
		DefaultHttpClient httpClient = new DefaultHttpClient(new SingleClientConnManager(
				defaultClient.getParams(), registry), defaultClient.getParams());

		BasicHttpContext localContext = new BasicHttpContext();
	
		HttpPost post = new HttpPost(url);
		try {
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			int i;
			// Parts keep the order of args. For example, [image=a.jpg, caption=hi] gives a file
			// part named image and a text part named caption, and a name such as "IMAGE" also
			// counts as a file.
			for (i = 0; i < args.size(); ++i) {
				// "image" parts are sent as files, all others as UTF-8 text
				if (args.get(i).getName().equalsIgnoreCase("image")) {
					entity.addPart(args.get(i).getName(), new FileBody(new File(args.get(i).getValue())));
				} else {
					entity.addPart(args.get(i).getName(), new StringBody(args
							.get(i).getValue(), Charset.forName("UTF-8")));
				}
			}

			post.setEntity(entity);
			HttpResponse response = httpClient.execute(post, localContext);
			HttpEntity responseEntity = response.getEntity();

			if (responseEntity == null) {
				return null;
			}

			return AppHelper.readStream(responseEntity.getContent());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Reads any group arguments, binds the views, then runs ContactLoader.loadContacts before the
	 * two database queries. An exception at any step stops setup at that point and is printed. The
	 * inflated view is still returned, possibly with some listeners unset and listLoaded still
	 * false.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		View rootView = inflater.inflate(R.layout.new_contact, null);
		try {
			hostActivity = this.getActivity();
			gestureDetector = new GestureDetector(hostActivity,
					new SwipeGestureListener());

			this.prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);
			groupUserDb = new com.peltavia.database.PrivateGroupUserDao(this.getActivity());
			this.prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);
			progressBar = (ProgressBar) rootView.findViewById(R.id.reelMessageProgressBar1);

			Bundle extras = getArguments();
		
			// Without arguments, the group fields keep their defaults: fromGroupSettings false,
			// groupId 0 and null strings.
			if(extras != null) {
				this.fromGroupSettings = extras.getBoolean("isFromGroupSettings");
				this.groupId = extras.getInt("GroupId");
				this.groupPicPath = extras.getString("GroupPicPath");
				this.groupDesc = extras.getString("GroupDesc");
				this.groupName = extras.getString("GroupName");
			}
			// The list is static, so entries left from an earlier instance are removed before it
			// is refilled.
			contactItems.clear();
			contactsList = (ListView) rootView.findViewById(R.id.list);
			backButton = (ImageView) rootView
					.findViewById(R.id.sample_button);
			searchEdit = (EditText) rootView
					.findViewById(R.id.reelContactsSearchEditTextID);

			// While AppHelper.isCreatingGroup is set, the back button is hidden and its listener
			// cannot be reached.
			if (AppHelper.isCreatingGroup) {
				backButton.setVisibility(View.GONE);
			}

			sendButton = (TextView) rootView.findViewById(R.id.sendButtonId);

			toolTipLayout1 = (RelativeLayout) rootView
					.findViewById(R.id.contactToolTipLayout1Id);
			toolTipLayout2 = (LinearLayout) rootView
					.findViewById(R.id.contactToolTipLayout2Id);
			toolTipClose = (ImageView) rootView
					.findViewById(R.id.contactToolTipCloseId);
			toolTipClose.setOnTouchListener(this);

			if (fromGroupSettings) {
				sendButton.setText("Invite");
			}

			ContactLoader contactLoader = new ContactLoader();
			contactLoader.loadContacts(hostActivity);

			// Each part is sorted on its own with Contact's natural ordering and only then
			// appended, so both section headers keep their positions. For example, reel rows B, A
			// and phonebook row C give: Reel Friends, A, B, Phonebook, C.
			contactItems.add(new SectionItem("Reel Friends"));
			contactDbHelper = new com.peltavia.database.ContactsDao(this.getActivity());
			contactDbHelper.open();
			Cursor cursor = contactDbHelper.findReelUsers();
			
			ArrayList<Contact> alreadyReel = new ArrayList<Contact>();
			while (cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
				String number = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
				String imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
				Contact c = new Contact(name, number);
				c.setImagePath(imagePath);
				alreadyReel.add(c);
			}
			Collections.sort(alreadyReel);
			contactItems.addAll(alreadyReel);
			cursor.close();

			contactItems.add(new SectionItem("Phonebook"));
			Cursor phonebookCursor = contactDbHelper.findNonReelUsers();
			phonebookCursor.getCount();
			
			ArrayList<Contact> otherInPhone = new ArrayList<Contact>();
			while (phonebookCursor.moveToNext()) {
				String name = phonebookCursor.getString(phonebookCursor.getColumnIndex("CONTACT_NAME"));
				String number = phonebookCursor.getString(phonebookCursor.getColumnIndex("CONTACT_NUMBER"));
				String imagePath = phonebookCursor.getString(phonebookCursor.getColumnIndex("IMAGE_PATH"));
				Contact c = new Contact(name, number);
				c.setImagePath(imagePath);
				otherInPhone.add(c);
			}
			Collections.sort(otherInPhone);
			contactItems.addAll(otherInPhone);
			phonebookCursor.close();
			
			contactDbHelper.close();
			contactsList.setEnabled(true);
			// Both tooltip layouts are hidden here whatever the stored preference says, and the
			// list is enabled at once.
			toolTipLayout1.setVisibility(View.GONE);
			toolTipLayout2.setVisibility(View.GONE);
			// Set before the tap listener is attached, so the first tap on a row is already
			// handled.
			listLoaded = true;
			contactsAdapter = new ContactListAdapter(this.getActivity(),
					contactItems);
			contactsList.setAdapter(contactsAdapter);
			if ((contactItems != null) && (contactItems.size() != 0)) {
				Collections.sort(contactItems, new ContactOrderComparator(this));
			}

			backButton.setOnClickListener(new ContactsBackClickListener(this));
			searchEdit.addTextChangedListener(new ContactsSearchWatcher(this));
			contactsList.setOnItemClickListener(new ContactItemClickListener(
					this));
			contactsList
					.setOnItemLongClickListener(new ContactLongClickListener(
							this));

			
			sendButton.setOnClickListener(new GroupSaveClickListener(this));

			// Captured only after every listener has been attached; hideToolTip puts this listener
			// back.
			savedKeyListener = searchEdit.getKeyListener();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the shared flags so other code sees the contacts screen as hidden and vibration
		// as off while paused. onResume sets both back.
		AppHelper.isVibrateEnabled = false;
		AppHelper.isContactsScreenShown = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppHelper.isContactsScreenShown = true;
		AppHelper.isVibrateEnabled = true;
		// When isSendToProfileContact is set, coming back to this screen also calls
		// MainActivity.refreshStatus.
		if (AppHelper.isSendToProfileContact) {
			MainActivity.refreshStatus();
		}
	}

	/**
	 * Touches on the tooltip layouts, the close icon or inner_content dismiss the tooltip, and
	 * touches on list_layout feed the swipe detector. onCreateView registers this listener only on
	 * the close icon. Returning false leaves every event to the view's own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.inner_content:
			hideToolTip();
			break;
		case R.id.contactToolTipLayout2Id:
			hideToolTip();
			break;
		case R.id.list_layout:
			gestureDetector.onTouchEvent(event);
			break;
		case R.id.contactToolTipLayout1Id:
			hideToolTip();
			break;
		case R.id.contactToolTipCloseId:
			hideToolTip();
			break;
		}

		return false;
	}

}
