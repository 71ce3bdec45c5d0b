/*
 * Shows the local contacts returned by findNonReelUsers so the user can pick some to invite.
 * onCreate loads them into the static allContacts, builds the static ContactSelectAdapter, sorts
 * by name and registers the search, tap and send handlers. ContactClickListener and
 * SendInvitesListener reach this screen through the static fields; database, preferences and
 * selectedContacts are read through the instance they hold. The ContactsDao is opened only around
 * each query.
 */
package com.valnovik.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnovik.contacts.ContactEntry;
import com.valnovik.contacts.ContactSelectAdapter;
import com.valnovik.contacts.SendContactsData;
import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.Collections;

public class InviteFriends extends Activity implements OnClickListener{
	/**
	 * EditText
	 * used for contacts searching
	 */
	private EditText searchEditText = null;
	
	private static ListView contactsList;
	
	/**
	 * Static, so its contents outlive one activity instance. onCreate clears it before loading so
	 * earlier entries are not shown twice.
	 */
	private static ArrayList<ContactEntry> allContacts = new ArrayList<ContactEntry>();
	
	/**
	 * Contacts Database Manager Instance
	 */
	ContactsDao database = null;
	
	SharedPreferences preferences = null;
	
	private TextView sendButton = null;
	
	ProgressBar progressBar = null;  
	
	/**
	 * Back Button ImageView
	 */
	private ImageView backButton;
	
	/**
	 * Data of the selected contacts to invite
	 */
	ArrayList<SendContactsData> selectedContacts;
	
	/**
	 * Reference To This Activity
	 */
	static Activity activity;
	
	/**
	 * Used As Contact Select Adapter
	 */
	static ContactSelectAdapter contactsAdapter = null;
	
	@Override
	public void onClick(View v) {
		try{
			switch(v.getId()){
				case R.id.backImageViewId:{
					this.finish();
					break;
				}
			}
		}catch(Exception e){
			e.printStackTrace();	
		}
	}
	/*(non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.reel_invite_friends);
			// Assigns the static field that the listeners use as Context for intents, network
			// checks and dialogs.
			this.activity = this;
			this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
			InviteFriends.allContacts.clear();
			InviteFriends.contactsList = (ListView) this.findViewById(R.id.list);
			this.searchEditText = (EditText) this.findViewById(R.id.reelContactsSearchEditTextID);
			this.progressBar = (ProgressBar) this.findViewById(R.id.reelMessageProgressBar1);
			this.sendButton = (TextView) this.findViewById(R.id.sendButtonId);
			/**
			 * Back Button Click Listener
			 */
			this.backButton = (ImageView)this.findViewById(R.id.backImageViewId);
			this.backButton.setOnClickListener(this);
			this.database = new ContactsDao(this);
			try{
				this.database.open();
				// REEL_USER is read as an int and stored as the entry's photo flag. If the query
				// fails, the list keeps whatever rows were loaded before the failure.
				Cursor contactsCursor = this.database.findNonReelUsers();
				while(contactsCursor.moveToNext()){
					int nameColumn = contactsCursor.getColumnIndex("CONTACT_NAME");
					String contactName = contactsCursor.getString(nameColumn);
					int phoneColumn = contactsCursor.getColumnIndex("CONTACT_NUMBER");
					String phoneNumber = contactsCursor.getString(phoneColumn);
					int photoFlagColumn = contactsCursor.getColumnIndex("REEL_USER");
					int photoFlag = contactsCursor.getInt(photoFlagColumn);
					ContactEntry contactEntry = new ContactEntry();
					contactEntry.setName(contactName);
					contactEntry.setPhone(phoneNumber);
					contactEntry.setPhotoFlag(photoFlag);
					InviteFriends.allContacts.add(contactEntry);
				}
				contactsCursor.close();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Closed as soon as loading ends. The listeners open it again for their own
				// queries.
				this.database.close();
			}
			InviteFriends.contactsAdapter = new ContactSelectAdapter(this, R.layout.alluser_row, InviteFriends.allContacts);
			InviteFriends.contactsList.setAdapter(InviteFriends.contactsAdapter);
			if(InviteFriends.allContacts != null && InviteFriends.allContacts.size() != 0){
				// Sorts in place, after the adapter was built from this same list object.
				// ContactNameComparator uses case-sensitive String.compareTo, so "Zoe" sorts
				// before "adam".
				Collections.sort(InviteFriends.allContacts,new ContactNameComparator(this));
			}
			this.searchEditText.addTextChangedListener(new ContactSearchWatcher(this));
			this.contactsList.setOnItemClickListener(new ContactClickListener(this));
			/**
			 * onClick listener of send button.
			 */
			this.sendButton.setOnClickListener(new SendInvitesListener(this));
		}catch(Exception ex){
			// Anything thrown during setup ends onCreate here, so listeners not yet registered
			// stay unset.
			ex.printStackTrace();
		}
	}
}
