/*
 * Lists the contacts marked blocked in the local contacts table and lets the user unblock one or
 * open its profile. onCreate fills three parallel lists (names, ids, numbers) from findBlocked in
 * cursor order, shows the names and leaves the ContactsDao open. A long press goes through
 * BlockedUsersLongClickListener to showContactOptions, and ContactOptionsListener handles the
 * dialog choice. Unblocking runs UnblockContactTask, which refills the same lists and adapter when
 * the server confirms.
 */
package com.valnovik.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnovik.files.AppHelper;
import com.peltavia.database.ContactsDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.List;

public class BlockedUsers extends Activity implements OnClickListener {
	/**
	 * Backs the adapter. Index i here matches index i in contactIds and contactNumbers, because
	 * all three are filled in one cursor pass.
	 */
	ArrayList<String> contactNames;
	ListView blockedUsersList;
	
	/**
	 * Back Button ImageView
	 */
	private ImageView backButton;
	/**
	 * Ids Of The Blocked Contacts
	 */
	List<String> contactIds = null;
	/**
	 * BlockedUsersLongClickListener reads this list by the pressed position, so it must keep the
	 * same order as contactNames.
	 */
	List<String> contactNumbers = null;
	
	/**
	 * SharedPreferences
	 */
	SharedPreferences preferences;
	
	/**
	 * TextView
	 */
	TextView noBlockedUsersText;
	
	/**
	 * Used To Manipulate Contacts Table
	 */
	ContactsDao database = null;
	
	/**
	 * Reference To This
	 */
	Activity activity;
	
	/**
	 * ProgressBar
	 */
	ProgressBar progressBar;
	
	/**
	 * Shows the unblock and view profile options for a blocked contact
	 * @param contactId	
	 * @param contactNumber
	 * @param contactName
	 * @param blocked
	 * @param currentStatus
	 * @param imagePath
	 */
	final void showContactOptions(final int contactId, final String contactNumber, final String contactName, final int blocked, final String currentStatus, final String imagePath){
		try{
			// Item order is the contract with ContactOptionsListener: index 0 means unblock and
			// index 1 means view profile.
			ArrayList<String> items = new ArrayList<String>(0);
			items.add(this.activity.getResources().getString(R.string.label_un_block_user));
			items.add(this.activity.getResources().getString(R.string.label_view_profile));
			ArrayAdapter<String> popupListAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.select_dialog_item, items);
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setTitle(this.activity.getResources().getString(R.string.label_select));
			builder.setAdapter(popupListAdapter, new ContactOptionsListener(this, contactId, contactNumber, currentStatus, contactName, imagePath));
			AlertDialog itemsDialog = builder.create();
			itemsDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Starts UnblockContactTask with an empty Void array. The task shows the progress bar, calls
	 * the server and reloads this screen's lists on success.
	 */
	public void unblockContact(String sessionToken,String profileId,String contactId){
		new UnblockContactTask(this,sessionToken,profileId,contactId).execute(new Void[0]);
	}
	/*(non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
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
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_blocked_users);
			// Dialogs, listeners and UnblockContactTask use this field as their Context.
			this.activity = this;
			this.noBlockedUsersText = (TextView) this.findViewById(R.id.noBlockedUserTextId);
			this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
			this.progressBar = (ProgressBar) this.findViewById(R.id.blockUserProgressBarId);
			this.contactIds = new ArrayList<String>(0);
			this.contactNumbers = new ArrayList<String>(0);
			this.contactNames = new ArrayList<String>();
			this.blockedUsersList = (ListView)this.findViewById(R.id.blockedUsersList);
			/**
			 * Back Icon Button Click Button
			 */
			this.backButton = (ImageView)findViewById(R.id.backImageViewId);
			this.backButton.setOnClickListener(this);
			// The DAO is opened here and never closed in this class. BlockedUsersLongClickListener
			// and UnblockContactTask query it later without reopening it.
			this.database = new ContactsDao(this);
			this.database.open();
			Cursor blockedCursor = this.database.findBlocked();
			// Columns are found by name on each row. For example, a row with name "Ann", id "17"
			// and number "12345" adds one entry to each list at the same index.
			while(blockedCursor.moveToNext()){
				int idColumn = blockedCursor.getColumnIndex("CONTACT_NAME");
				String contactName = blockedCursor.getString(idColumn);
				idColumn = blockedCursor.getColumnIndex("CONTACT_ID");
				String contactId = blockedCursor.getString(idColumn);
				this.contactNames.add(contactName);
				this.contactIds.add(contactId);
				idColumn = blockedCursor.getColumnIndex("CONTACT_NUMBER");
				String contactNumber = blockedCursor.getString(idColumn);
				this.contactNumbers.add(contactNumber);
			}
			ArrayAdapter<String> blockedContactsAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, this.contactNames);
			this.blockedUsersList.setAdapter(blockedContactsAdapter);
			// An empty result hides the list and shows noBlockedUsersText. UnblockContactTask
			// repeats this check after a reload.
			if(this.contactNames != null && this.contactNames.size() > 0){
				this.blockedUsersList.setVisibility(View.VISIBLE);
				this.noBlockedUsersText.setVisibility(View.GONE);
			}else{
				this.blockedUsersList.setVisibility(View.GONE);
				this.noBlockedUsersText.setVisibility(View.VISIBLE);
			}
			this.blockedUsersList.setOnItemLongClickListener(new BlockedUsersLongClickListener(this));
		}catch(Exception ex){
			// A setup failure is only printed, so listeners after the failing step stay
			// unregistered.
			ex.printStackTrace();
		}
	}
	/*(non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Closes the screen on return whenever AppHelper.isSendToProfileContact is set.
		if(AppHelper.isSendToProfileContact){
			this.finish();
		}
	}
}
