/*
 * Handles a tap on a row of the contacts list. Once the fragment reports its list as loaded, it
 * toggles that row's selection in the fragment's static adapter. It then looks up the tapped
 * contact's number in the fragment's contacts database and, for each matching row with a positive
 * CONTACT_ID, copies the number, status, name, image path and id into profile extras. The database
 * helper is opened and closed within the same tap, and the cursor is closed before it.
 */
package com.valnovik.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.valnovik.profile.ViewProfile;
import com.valnovik.files.AppHelper;

class ContactItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ContactsFragment fragment;
    
    ContactItemClickListener(ContactsFragment contactsfragment) {
        fragment = contactsfragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id) {
      

        	// Taps that arrive while listLoaded is false are ignored entirely, so the selection is
        	// unchanged and the database is not touched.
        	if(fragment.listLoaded) {
        	   ContactsFragment.contactsAdapter.toggleSelection(position);
        	   Contact contactItem = (Contact) adapterview.getItemAtPosition(position);	
		    // Opened on each click and closed with the cursor after the loop.
		    fragment.contactDbHelper.open();
        	 Cursor cursor = fragment.contactDbHelper.findByContactNumber(contactItem.number);
         	        	
	        	 while (cursor.moveToNext()) {
                     // Rows whose CONTACT_ID is 0 or negative are skipped, so only rows with a
                     // positive id produce extras.
                     int profileId = cursor.getInt(cursor.getColumnIndex("CONTACT_ID"));

                     if (profileId > 0) {
                         String number = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                         String name = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
                         String imagePath = cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
                         String status = cursor.getString(cursor.getColumnIndex("STATUS"));
                         
                         // the profile intent is prepared but not started here
                         Intent intent = new Intent(ContactsFragment.hostActivity, ViewProfile.class);
 	                     intent.putExtra(AppHelper.phoneNumberKey, number);
 	                     intent.putExtra(AppHelper.profileStatusKey, status);
 	                     intent.putExtra(AppHelper.profileNameKey, name);
 	                     intent.putExtra("PROFILE_IMAGE_PATH", imagePath);
 	                     intent.putExtra("VIEW_PROFILE_ID", profileId);
                     }
                 }
                 // The cursor is closed before the helper that produced it, and both close calls
                 // sit outside the loop, so they run once per tap even when no row matched.
                 cursor.close();
                 fragment.contactDbHelper.close();
        	}
       

    }
}
