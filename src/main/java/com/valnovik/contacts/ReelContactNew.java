/*
 * Screen for choosing the contacts who receive a recorded video, whose path and repeat count
 * arrive in the launching intent. onCreate loads app users and the other phonebook entries from
 * ContactsDao into one list with SectionItem headings, binds it to a ContactListAdapter, and wires
 * listener classes for search, selection and the send button. Sending resolves contact ids and
 * names, writes one sentbox row per recipient through SentboxDao, stores one SendVideoDetail via
 * insertRecord, and finishes. refreshList, showBlockedAlert and the static sendToContacts are open
 * to other classes of the package. A back press opens a confirm dialog instead of leaving at once.
 */
package com.valnovik.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.peltavia.database.ContactsDao;
import com.peltavia.database.SentboxDao;
import com.reelmessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class ReelContactNew extends Activity implements OnTouchListener {
	
	ArrayList<Contact> contactItems = new ArrayList<Contact>();
	private EditText searchEditText = null;
	private ContactsDao contactsDb = null;	
	private SentboxDao videoDetailsDb = null;	
	ContactListAdapter adapter = null;

	Activity activity;
	private ImageView backButton;

	String videoPath = null;
	private SharedPreferences preferences = null;
	/**
	 * Repeat count from the intent, default 1. It is sent as repeatedVideoCount and stored as the
	 * repeat value of each sentbox row.
	 */
	private int videoCount = 0;	
	/**
	 * Holds one flag per entry of contactItems, headings included, all false at first. Its order
	 * follows the list as built before the final sort.
	 */
	List<Boolean> selected = null;
    private TextView sendButton = null;
    private RelativeLayout toolTipLayout1;
	private LinearLayout toolTipLayout2;
	private ImageView closeButton;
	/**
	 * Set true once the tooltip is hidden. onCreate hides the tooltip and sets this straight away.
	 */
	boolean toolTipShown = false;
	
	/**
	 * Keeps the list view in step with contactItems. With an empty list it only notifies an
	 * existing adapter and returns without creating one. Otherwise it creates and binds the
	 * adapter on first use, or notifies the existing one.
	 */
	final void refreshList() {
		try  {
			if(contactItems == null || contactItems.size() <= 0)   {
				if(adapter != null)   {
					adapter.notifyDataSetChanged();
				}				
				return;
			}  if(adapter == null)  {
				adapter = new ContactListAdapter(this, contactItems);
				listView.setAdapter(adapter);			
			}  else if(adapter != null)   {
				adapter.notifyDataSetChanged();
			}
		}  catch(Exception e) {
			e.printStackTrace();
		}
	}

	private ListView listView;

	/**
	 * Back does not close the screen directly; it opens the confirm dialog on the activity field,
	 * which onCreate sets to this screen.
	 */
	@Override
	public void onBackPressed() {
		showConfirmDialog(activity, "");
	}
	
	/**
	 * Builds a non-cancelable dialog from custom_video_alert, so it closes only through its yes or
	 * no button.
	 */
	final void showConfirmDialog(Activity activity, String text) {
		try  {
			final Dialog myDialog = new Dialog(activity);
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			myDialog.setContentView(R.layout.custom_video_alert);
			myDialog.setCancelable(false);	
			Button yesButton = (Button) myDialog.findViewById(R.id.yesButtonId);
			yesButton.setOnClickListener(new ExitAfterDeleteListener(this, myDialog, activity));
	    	Button noButton = (Button) myDialog.findViewById(R.id.noButtonId);
	    	noButton.setOnClickListener(new CancelExitClickListener(this, myDialog));
	    	myDialog.show();
		} catch(Exception e)   {
			e.printStackTrace();
		}		
	}	

	// Lets the listener classes of this package start sending to the chosen contacts.
	static void sendToContacts(ReelContactNew screen, List<Contact> contacts) {
		screen.sendToContacts(contacts);
	}

	/**
	 * For each chosen contact, rows found by its number fill in its contact id and name. A later
	 * matching row overwrites an earlier one, and no match leaves the name null. The ids and
	 * numbers then go into parallel JSON arrays, where an id of 0 becomes an empty string; for
	 * example, ids 12 and 0 give ["12",""].
	 */
	private void sendToContacts(List<Contact> contacts) {
		try  {
			contactsDb = new ContactsDao(this);
			contactsDb.open();
			// contactNames is indexed like contacts, so contactNames[j] below matches the j-th
			// number and id.
			contactNames = new String[contacts.size()];
				
			for(int i=0;i<contacts.size();i++)  {
				Cursor cursor = contactsDb.findByContactNumber(contacts.get(i).number);
				while (cursor.moveToNext()) {
					int contactId = cursor.getInt(cursor.getColumnIndex("CONTACT_ID"));
					contactNames[i] = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
					contacts.get(i).setContactId(contactId);
				}
				cursor.close();
			}
			contactsDb.close();
				
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			JSONArray jsonContactsId = new JSONArray();
			JSONArray jsonContactsNumber = new JSONArray();
				
			for(int i=0;i<contacts.size();i++)  {
				Contact contact = contacts.get(i);
				String contactId = Integer.toString(contact.getContactId());
				if(contactId.equals("0"))  {
					jsonContactsId.put("");
				}  else  {
					jsonContactsId.put(contactId);
				}
				jsonContactsNumber.put(contact.number);
			}					

			// Status "0", the first contact's name and mode inbox describe the whole send.
			// sendTime is also copied to AppHelper.currentSendTime and is the key passed to the
			// sentbox updates.
			SendVideoDetail sendVideo = new SendVideoDetail();
			sendVideo.compressedVideoPath = CompressedPathBuilder.getCompressedOutputPath(videoPath);
			sendVideo.sendTime = AppHelper.currentTimestamp();
			sendVideo.sendContactNumbers = jsonContactsNumber.toString();
			sendVideo.sendContactIds = jsonContactsId.toString();
			sendVideo.repeatedVideoCount = Integer.toString(videoCount);
			sendVideo.sessionToken = preferences.getString(AppHelper.sessionTokenKey, "");
			sendVideo.myProfileId = preferences.getString(AppHelper.profileIdKey, "");
			sendVideo.myPhoneNumber = preferences.getString(AppHelper.phoneNumberKey, "");
			sendVideo.videoSendStatus = "0";
			// With an empty contact list, contactNames[0] throws and the outer catch prints it.
			// Nothing is then written and the screen stays open.
			sendVideo.sendContactName = contactNames[0];
			sendVideo.videoMode = "inbox";	
			AppHelper.currentSendTime = sendVideo.sendTime;
			
			videoDetailsDb = new SentboxDao(activity);
	    	// Sentbox writes have their own try, so a failure there is printed and the database is
	    	// still closed in finally. insertRecord and finish below still run after such a
	    	// failure.
	    	try  {
	    		videoDetailsDb.open();
				// Parsing the strings built above gives back arrays whose ids and numbers line up
				// by index.
				JSONArray idsArray = new JSONArray(sendVideo.sendContactIds);
				JSONArray numbersArray = new JSONArray(sendVideo.sendContactNumbers);

				for(int j=0; j < idsArray.length(); j++)  {
					String number = numbersArray.getString(j);
					String id = idsArray.getString(j);
					
					Log.v(sendVideo.sendTime);			
					// Each recipient gets its own sentbox row with the same sendTime. The two
					// update calls then receive that sendTime as their key, setting status 2 and
					// the compressed path.
					videoDetailsDb.insertMessage(number, contactNames[j], "", sendVideo.compressedVideoPath,
							getString(R.string.label_sent_on),
							sendVideo.sendTime, "", "", 1,
							2, id, Integer.valueOf(sendVideo.repeatedVideoCount));	
					
					videoDetailsDb.updateSendStatus(sendVideo.sendTime, 2);
					videoDetailsDb.updateVideoPath(sendVideo.sendTime, sendVideo.compressedVideoPath);
				}
			}  catch(Exception e)   {
				e.printStackTrace();
			}	finally   {
				videoDetailsDb.close();
			}
			
			ReelLog.debug(getClass().getSimpleName(), "insertCurrentVideoDetailInDb send detail "+ sendVideo.toString());
			// insertRecord runs after the sentbox rows are written, and finish then closes the
			// picker.
			sendVideo.insertRecord(sendVideo, getApplicationContext());
			finish();	
		}  catch(Exception e)  {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Filled by sendToContacts on each send, and null until the first send.
	 */
	private String[] contactNames = null;

	/**
	 * Does the same hiding and re-enabling as on the other contact screen, and also sets
	 * toolTipShown.
	 */
	private void hideToolTip()  {
		try  {
					
			toolTipLayout1.setVisibility(View.GONE);
			toolTipLayout2.setVisibility(View.GONE);
			Editor editor = preferences.edit();
			editor.putBoolean("CONTACT_TOOPTIP_FIRST_TIME", true);
			editor.commit();
			listView.setEnabled(true);
			searchEditText.setKeyListener(keyListener);
			toolTipShown = true;
		
		} catch(Exception e)   {
			e.printStackTrace();
		}
	}
	/**
	 * Asks whether to unblock the contact at position. Unblock passes position to
	 * ClearContactListener, and Cancel goes to ReelContactNewDismissListener. The builder uses the
	 * activity field, so onCreate must have run first.
	 */
	public void showBlockedAlert(int position) {
		try  {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity.getResources().getString(R.string.label_alert));
			builder.setMessage(activity.getResources().getString(R.string.message_user_blocked_alert));
			builder.setPositiveButton(activity.getResources().getString(R.string.label_unblock), new ClearContactListener(this, position));
			builder.setNegativeButton(activity.getResources().getString(R.string.label_cancel), new ReelContactNewDismissListener(this));
			builder.create().show();
		}  catch(Exception e)  {
			e.printStackTrace();
		}
	}

	/**
	 * The search field's own key listener, captured in onCreate and put back by hideToolTip.
	 */
	KeyListener keyListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)  {
		super.onCreate(savedInstanceState);
		try  {				
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.new_contact);				
			activity = this;
			// Without the extra, videoPath stays null. videoCount defaults to 1 and is later sent as
			// repeatedVideoCount.
			videoPath = getIntent().getStringExtra(AppHelper.pathKey);
			videoCount = getIntent().getIntExtra(AppHelper.videoCountKey, 1);
			// Starts empty and gets one false per list entry further down.
			selected = new ArrayList<Boolean>(0);
			
			preferences = PreferenceManager.getDefaultSharedPreferences(activity);						
			
			sendButton = (TextView) findViewById(R.id.sendButtonId);
			
			contactItems.clear();
			listView = (ListView) findViewById(R.id.list);
			backButton = (ImageView) findViewById(R.id.sample_button);
			searchEditText = (EditText) findViewById(R.id.reelContactsSearchEditTextID);
			toolTipLayout1 = (RelativeLayout) findViewById(R.id.contactToolTipLayout1Id);
			toolTipLayout2 = (LinearLayout) findViewById(R.id.contactToolTipLayout2Id);
			closeButton = (ImageView) findViewById(R.id.contactToolTipCloseId);
			// In this method only the close button is registered with onTouch.
			closeButton.setOnTouchListener(this);
					
			// Each section is first sorted on its own by Contact's natural order. The whole list
			// is then sorted again below with KeepOrderComparator.
			contactItems.add(new SectionItem(AppHelper.friendsGroupTitle));
			contactsDb = new ContactsDao(this);
			contactsDb.open();
			Cursor cursor = contactsDb.findReelUsers();
			ArrayList<Contact> friends = new ArrayList<Contact>();
				
			while(cursor.moveToNext())  {
				String name = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
				String number = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
				String image = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
				Contact contact = new Contact(name, number);
				contact.setImagePath(image);
				friends.add(contact);
			}
			Collections.sort(friends);
			contactItems.addAll(friends);
			cursor.close();
				
			contactItems.add(new SectionItem(AppHelper.phonebookTitle));
			cursor = contactsDb.findNonReelUsers();
			cursor.getCount();
			ArrayList<Contact> phonebook = new ArrayList<Contact>();
				
			while(cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
				String number = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
				String image = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
				Contact contact = new Contact(name, number);
				contact.setImagePath(image);
				phonebook.add(contact);
			}
			Collections.sort(phonebook);
			contactItems.addAll(phonebook);
			cursor.close();
			contactsDb.close();

			// One flag per entry, headings included. For example, 2 headings, 5 friends and 10
			// phonebook rows give 17 false values.
			for(int i=0; i<contactItems.size(); i++) {
				selected.add(false);
			}
											
			adapter = new ContactListAdapter(this, contactItems);
			listView.setAdapter(adapter);
			if(contactItems != null && contactItems.size() != 0)  {
				Collections.sort(contactItems,new KeepOrderComparator(this));
			}			
			backButton.setOnClickListener(new ReelContactNewBackClickListener(ReelContactNew.this));
			searchEditText.addTextChangedListener(new ReelSearchTextWatcher(ReelContactNew.this));		
			sendButton.setOnClickListener(new SendMessageListener(ReelContactNew.this));
			listView.setOnItemClickListener(new SelectContactClickListener(ReelContactNew.this));				
			
			// The tooltip is hidden and input enabled at once. The stored first-time flag is
			// neither read nor written here.
			keyListener = searchEditText.getKeyListener();
			
			listView.setEnabled(true);
			toolTipLayout1.setVisibility(View.GONE);
			toolTipLayout2.setVisibility(View.GONE);
			toolTipShown = true;
			searchEditText.setKeyListener(keyListener);
			listView.setEnabled(true);
			
		}  catch(Exception e)   {  
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart()   {
		super.onStart();
		// Start and stop are reported to AppHelper tracking with the activity field set in
		// onCreate.
		AppHelper.trackActivityStart(activity);
	}	
	@Override
	protected void onStop()  {
		super.onStop();
		AppHelper.trackActivityStop(activity);
	}	
	/**
	 * Four view ids lead to hideToolTip. Returning false leaves the event for the view to handle.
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
