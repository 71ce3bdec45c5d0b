/*
 * Back button handler for the contacts fragment. When the fragment was opened from group settings,
 * it returns to the group fragment with the stored group name and id. Otherwise it calls
 * MainActivity.refreshStatus.
 */
package com.valnovik.contacts;

import android.os.Bundle;
import android.view.View;

import com.valnovik.slide.MainActivity;
import com.valnovik.files.AppHelper;

class ContactsBackClickListener implements android.view.View.OnClickListener {
    final ContactsFragment fragment;
    
    ContactsBackClickListener(ContactsFragment contactsfragment) {
        fragment = contactsfragment;
    }

    public void onClick(View view) {   
    	if(fragment.fromGroupSettings) {
    		Bundle bundle = new Bundle();
			bundle.putString(AppHelper.groupNameKey,fragment.groupName);
			bundle.putInt(AppHelper.groupIdKey, fragment.groupId);
			MainActivity.showGroupFragment(bundle);
    	} else {
    		MainActivity.refreshStatus();
    	}

    	
    }
}
