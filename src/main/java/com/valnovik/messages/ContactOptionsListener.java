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
 * Handles the contact options dialog. kind 0 offers block and kind 1 offers unblock. In both,
 * which 0 runs that action and which 1 opens the profile. Any other value of kind or which does
 * nothing.
 */
class ContactOptionsListener implements DialogInterface.OnClickListener{

	final MessagesFragment fragment;
	private final int contactId;
	private final int kind;
	private final String number;
	private final String name;
	private final String status;
	private final String imagePath;

	ContactOptionsListener(MessagesFragment messagesFragment,int kind,int contactId,String number,String name,String status,String imagePath){
		this.fragment=messagesFragment;
		this.kind=kind;
		this.contactId=contactId;
		this.number=number;
		this.name=name;
		this.status=status;
		this.imagePath=imagePath;		
	}	

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(kind==0){
			if(which==0){
				// The block request is sent only when a network is available; otherwise an error
				// message is shown. The dialog closes either way.
				if(NetworkUtils.isNetworkAvailable(MessagesFragment.activity)){
					BlockActions actions=new BlockActions(MessagesFragment.activity);
					// The session token and profile id come from prefs and are passed on as null
					// if they were never stored.
					String sessionToken=MessagesFragment.prefs.getString(AppHelper.sessionTokenKey, null);
					String profileId=MessagesFragment.prefs.getString(AppHelper.profileIdKey, null);
					// contactId is sent as a string.
					actions.blockUser(sessionToken, profileId, String.valueOf(contactId));
				}else{
					DialogUtils.showMessage(MessagesFragment.activity,fragment.getResources().getString(R.string.error_message_check_network));
				}
				dialog.cancel();
			}else if(which==1){
				Intent intentProfile=new Intent(MessagesFragment.activity,ViewProfile.class);
				intentProfile.putExtra(AppHelper.phoneNumberKey,number);
				intentProfile.putExtra(AppHelper.profileStatusKey,name);
				intentProfile.putExtra(AppHelper.profileNameKey,status);
				intentProfile.putExtra("PROFILE_IMAGE_PATH",imagePath);
				fragment.startActivity(intentProfile);
				dialog.cancel();
			}
		}else if(kind==1){
			// Same as the block branch, but calls unblockUser.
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
				intentProfile.putExtra(AppHelper.profileStatusKey,name);
				intentProfile.putExtra(AppHelper.profileNameKey,status);
				intentProfile.putExtra("PROFILE_IMAGE_PATH",imagePath);
				fragment.startActivity(intentProfile);
				dialog.cancel();
			}
		}
	}
}
