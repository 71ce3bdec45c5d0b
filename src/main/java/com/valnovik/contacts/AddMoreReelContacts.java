/*
 * Contact screen that lists app users under a friends heading and the other phonebook entries
 * under a second heading, all loaded from ContactsDao in onCreate. The list is bound to a
 * ContactListAdapter and then sorted with ContactComparator. Search, item clicks, long clicks,
 * back and save go to listener classes that are given this activity. A first-run tooltip keeps the
 * list disabled and search typing blocked until a touch on the tooltip, its close button or the
 * content area calls hideToolTip. hideToolTip stores the dismissal in shared preferences, so later
 * launches skip the tooltip.
 */
package com.valnovik.contacts;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.KeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.Collections;

public class AddMoreReelContacts extends Activity implements OnTouchListener {

	/**
	 * Static, so it holds the list view of the most recently created instance.
	 */
	private static ListView listView;
	private ArrayList<Contact> contactItems = new ArrayList<Contact>();
	private ImageView backButton;
	private EditText searchEditText = null;
	ContactsDao contactsDb = null;
	/**
	 * activity and adapter are static as well, and each onCreate overwrites them with the newest
	 * instance.
	 */
	static Activity activity;
    static ContactListAdapter adapter = null;
    SharedPreferences preferences = null;
    private TextView sendButton = null;
    private RelativeLayout toolTipLayout1;
	private LinearLayout toolTipLayout2;
	private ImageView closeButton;
    ArrayList<SendContactsData> selectedContacts;

	/**
	 * The search field's own key listener, captured in onCreate. Setting null in its place blocks
	 * typing while the tooltip shows, and hideToolTip restores this one.
	 */
	KeyListener keyListener;

	/**
	 * Hides both tooltip layouts, stores the dismissal flag, and enables the list and typing
	 * again. Calling it again only repeats the same writes.
	 */
	private void hideToolTip()  {
		try  {

			toolTipLayout1.setVisibility(View.GONE);
			toolTipLayout2.setVisibility(View.GONE);
			Editor editor = preferences.edit();
			// This key must match the one read in onCreate, where true means the tooltip was
			// already dismissed.
			editor.putBoolean("CONTACT_TOOPTIP_FIRST_TIME", true);
			editor.commit();
			listView.setEnabled(true);
			searchEditText.setKeyListener(keyListener);

		} catch(Exception e)   {
			e.printStackTrace();
		}
	}
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try  {
				
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.new_contact);				
			// The static activity is set before preferences are read through it.
			activity = this;			
			preferences = PreferenceManager.getDefaultSharedPreferences(activity);	

			contactItems.clear();
			listView = (ListView) findViewById(R.id.list);
			backButton = (ImageView) findViewById(R.id.sample_button);
			searchEditText = (EditText) findViewById(R.id.reelContactsSearchEditTextID);			
			sendButton = (TextView) findViewById(R.id.sendButtonId);
			toolTipLayout1 = (RelativeLayout) findViewById(R.id.contactToolTipLayout1Id);
			toolTipLayout2 = (LinearLayout) findViewById(R.id.contactToolTipLayout2Id);
			closeButton = (ImageView) findViewById(R.id.contactToolTipCloseId);
			closeButton.setOnTouchListener(this);
			toolTipLayout1.setOnTouchListener(this);
			toolTipLayout2.setOnTouchListener(this);
			findViewById(R.id.inner_content).setOnTouchListener(this);
					
			// SectionItem rows are headings kept in the same list as the contacts. Friends come
			// from findReelUsers with their REEL_USER value and the number as lookup key.
			// Phonebook rows carry only name and number.
			contactItems.add(new SectionItem(getString(R.string.label_reel_friends)));
			contactsDb = new ContactsDao(this);
			contactsDb.open();
			Cursor cursor = contactsDb.findReelUsers();
			while(cursor.moveToNext())  {
				String name = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
				String number = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
				int reelUser = cursor.getInt(cursor.getColumnIndex("REEL_USER"));
				Contact contact = new Contact(name, number);
				contact.setSearchName(name);
				contact.setLookupKey(number);
				contact.setReelUser(reelUser);
				contactItems.add(contact);
			}
			cursor.close();

			contactItems.add(new SectionItem(getResources().getString(R.string.label_phonebook)));
			cursor = contactsDb.findNonReelUsers();
			cursor.getCount();
			while(cursor.moveToNext())  {
				String name = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
				String number = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
				contactItems.add(new Contact(name, number));
			}
			cursor.close();
			contactsDb.close();			
											
			// The sort below runs after setAdapter, on the same list object that was handed to the
			// adapter.
			adapter = new ContactListAdapter(this, contactItems);
			listView.setAdapter(adapter); 
			// By this point contactItems holds at least the two headings, so the sort always runs.
			if(contactItems != null && contactItems.size() != 0)   {
				Collections.sort(contactItems,new ContactComparator(this));
			}
												
			backButton.setOnClickListener(new AddMoreContactsClickListener(AddMoreReelContacts.this));
			searchEditText.addTextChangedListener(new AddMoreSearchWatcher(AddMoreReelContacts.this));
			listView.setOnItemClickListener(new AddMoreContactsItemClickListener(AddMoreReelContacts.this));
			listView.setOnItemLongClickListener(new ViewProfileLongClickListener(AddMoreReelContacts.this));
			sendButton.setOnClickListener(new SaveContactsListener(AddMoreReelContacts.this));

			keyListener = searchEditText.getKeyListener();
			// false is also the default when the key is unset, meaning first run. Search typing is
			// then blocked by a null key listener and the list stays disabled until hideToolTip.
			if(preferences.getBoolean("CONTACT_TOOPTIP_FIRST_TIME", false))
			{
				toolTipLayout1.setVisibility(View.GONE);
				toolTipLayout2.setVisibility(View.GONE);
				searchEditText.setKeyListener(keyListener);
				listView.setEnabled(true);
			}
			else
			{
				searchEditText.setKeyListener(null);
				listView.setEnabled(false);
			}
			
		} catch(Exception e)  {
			e.printStackTrace();
		}
	}

	

	/**
	 * Each of the four registered views calls hideToolTip on every touch event. Returning false
	 * lets the touched view still handle the event.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId())  {
		case R.id.contactToolTipLayout1Id:	
			hideToolTip();
			break;
		case R.id.contactToolTipLayout2Id:
			hideToolTip();
			break;
		case R.id.contactToolTipCloseId:
			hideToolTip();
			break;
		case R.id.inner_content:
			hideToolTip();
			break;
		}
		return false;
	}



}
