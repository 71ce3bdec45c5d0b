/*
 * On a long press of an inbox row, looks up that row's contact number in the contact database and
 * opens the contact options for each matching contact with a positive id.
 */
package com.valnovik.messages;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class ConversationItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final MessagesFragment fragment;

	ConversationItemLongClickListener(MessagesFragment messagesFragment) {
		super();
		this.fragment = messagesFragment;

	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A null or empty inbox does nothing. The position indexes inboxItems directly, so the
		// list must match the order of the rows.
		if(MessagesFragment.inboxItems!=null&&MessagesFragment.inboxItems.size()>0){
			VideoMessage videoMessage=MessagesFragment.inboxItems.get(position);		
			MessagesFragment.contactDb.open();
			Cursor cursor=MessagesFragment.contactDb.findByContactNumber(videoMessage.getContactNumber());
			// Each matching row with CONTACT_ID above 0 calls showContactOptions, so duplicate
			// rows for one number give one call each.
			while(cursor.moveToNext()){
				int contactId=cursor.getInt(cursor.getColumnIndex("CONTACT_ID"));
				if(contactId>0){
					int blockStatus=cursor.getInt(cursor.getColumnIndex("BLOCKED"));
					String number=cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
					String name=cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
					String imagePath=cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
					String status=cursor.getString(cursor.getColumnIndex("STATUS"));
					fragment.showContactOptions(contactId,number,name,blockStatus,status,imagePath);
				}
			}
			MessagesFragment.contactDb.close();
		}	
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
