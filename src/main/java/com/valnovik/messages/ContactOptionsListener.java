/*
 * Acts on the user's choice in a contact's options dialog: it sends a block or unblock request for
 * the contact, or opens ViewProfile with the contact's details. The constructor copies the
 * contact's id, block state and profile fields, so each click uses the values from when the dialog
 * was built. The network actions take the session token and profile id from MessagesFragment's
 * shared preferences, and the context from its static activity field.
 */
package com.valnovik.messages;

import android.content.DialogInterface;
import android.content.Intent;

import com.valnovik.files.AppHelper;
import com.valnovik.network.BlockActions;
import com.valnovik.network.NetworkUtils;
import com.valnovik.profile.ViewProfile;
import com.valnovik.dialogs.DialogUtils;
import com.reelmessenger.R;

/**
 * Handles the contact options dialog. blockStatus 0 offers block and 1 offers unblock. In both,
 * which 0 runs that action and which 1 opens the profile. Any other value of blockStatus or which does
 * nothing.
 */
class ContactOptionsListener implements DialogInterface.OnClickListener{

	/**
	 * The fragment starts ViewProfile and supplies the resources for the network error text.
	 */
	final MessagesFragment fragment;
	private final int contactId;
	private final int blockStatus;
	private final String number;
	private final String status;
	private final String name;
	private final String imagePath;

	ContactOptionsListener(MessagesFragment messagesFragment,int blockStatus,int contactId,String number,String status,String name,String imagePath){
		this.fragment=messagesFragment;
		this.blockStatus=blockStatus;
		this.contactId=contactId;
		this.number=number;
		this.status=status;
		this.name=name;
		this.imagePath=imagePath;		
	}	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(blockStatus==0){
			if(which==0){
				// Connectivity is checked first; with no network, only an error message is shown
				// and no request is made.
				if(NetworkUtils.isNetworkAvailable(MessagesFragment.activity)){
					BlockActions actions=new BlockActions(MessagesFragment.activity);
					// A missing preference gives null, which is passed to blockUser unchanged.
					String sessionToken=MessagesFragment.prefs.getString(AppHelper.sessionTokenKey, null);
					String profileId=MessagesFragment.prefs.getString(AppHelper.profileIdKey, null);
					// The contact id is sent as decimal text, so 42 becomes "42".
					actions.blockUser(sessionToken, profileId, String.valueOf(contactId));
				}else{
					DialogUtils.showMessage(MessagesFragment.activity,fragment.getResources().getString(R.string.error_message_check_network));
				}
				// The dialog is cancelled whether or not the request was sent.
				dialog.cancel();
			}else if(which==1){
				// Profile fields travel as intent extras. The image path uses a literal key and
				// the others use AppHelper keys.
				Intent intentProfile=new Intent(MessagesFragment.activity,ViewProfile.class);
				intentProfile.putExtra(AppHelper.phoneNumberKey,number);
				intentProfile.putExtra(AppHelper.profileStatusKey,status);
				intentProfile.putExtra(AppHelper.profileNameKey,name);
				intentProfile.putExtra("PROFILE_IMAGE_PATH",imagePath);
				fragment.startActivity(intentProfile);
				dialog.cancel();
			}
		}else if(blockStatus==1){
			// Takes the same steps as the block branch but calls unblockUser.
			if(which==0){	
				if(NetworkUtils.isNetworkAvailable(MessagesFragment.activity)){
					BlockActions actions=new BlockActions(MessagesFragment.activity);
					String sessionToken=MessagesFragment.prefs.getString(AppHelper.sessionTokenKey, null);
					String profileId=MessagesFragment.prefs.getString(AppHelper.profileIdKey, null);
					actions.unblockUser(sessionToken, profileId, String.valueOf(contactId));
				}else{
					DialogUtils.showMessage(MessagesFragment.activity,fragment.getResources().getString(R.string.error_message_check_network));

				}
				dialog.cancel();
			}else if(which==1){
				Intent intentProfile=new Intent(MessagesFragment.activity,ViewProfile.class);
				intentProfile.putExtra(AppHelper.phoneNumberKey,number);
				intentProfile.putExtra(AppHelper.profileStatusKey,status);
				intentProfile.putExtra(AppHelper.profileNameKey,name);
				intentProfile.putExtra("PROFILE_IMAGE_PATH",imagePath);
				fragment.startActivity(intentProfile);
				dialog.cancel();
			}
		}
	}
}
