/*
 * Unblocks one contact on the server and, when the server agrees, in the local contacts table,
 * then refreshes the BlockedUsers screen. onPreExecute shows the progress bar. doInBackground
 * forwards to doUnblock, which posts the JSON request and sets the unblocked flag. onPostExecute
 * forwards to updateListAfterUnblock on the UI thread. The list refresh queries the activity's
 * ContactsDao, which BlockedUsers.onCreate left open.
 */
package com.valnovik.settings;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;
import com.peltavia.database.InboxDao;

import org.json.JSONObject;

class UnblockContactTask extends AsyncTask {
	/**
	 * Set only when the response status is true. It stays false after any failure, so the list is
	 * not refreshed.
	 */
	boolean unblocked = false;
	private String userId;
	private String contactId;
	private String sessionToken;
	final BlockedUsers blockedUsers;

	public UnblockContactTask(BlockedUsers blockedUsers,String sessionToken,String profileId,String contactId) {
		this.blockedUsers = blockedUsers;
		try{
			this.userId = profileId;
			this.contactId = contactId;
			this.sessionToken = sessionToken;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Makes API call to unblock the requested contact
	 */
	protected String doUnblock(final Void... nothing) {
		InboxDao messagesDb = new InboxDao(this.blockedUsers.activity);
		// This is a separate ContactsDao instance, used for the write. The later re-query uses the
		// activity's own DAO.
		com.peltavia.database.ContactsDao contactsDb = new com.peltavia.database.ContactsDao(this.blockedUsers.activity);
		String responseJson = null;
		try{
			messagesDb.open();
			contactsDb.open();
			ApiClient apiClient = new ApiClient();
			JSONObject request = new JSONObject();
			request.put("sessionToken", this.sessionToken);
			request.put(AppHelper.myIdKey, this.userId);
			request.put(AppHelper.blockedIdKey, this.contactId);
			// The request carries the session token, the profile id under myIdKey and the
			// contact id under blockedIdKey.
			responseJson = apiClient.postJson("https://api.videochat.example/users/unblockUser.json",request, this.getClass().getSimpleName());
			// A null or non-JSON response, or a missing status key, throws here. The catch leaves
			// unblocked false.
			JSONObject responseJsonObj = new JSONObject(responseJson);
			if(responseJsonObj.getBoolean("status")){
				this.unblocked = true;
				// setBlocked is called with 0 only after the server confirms.
				contactsDb.setBlocked(this.contactId, 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			messagesDb.close();
			contactsDb.close();
		}
		return responseJson;
	}
	/**
	 * Updates list after unblocking contact
	 */
	protected void updateListAfterUnblock(final String unblockResult) {
		super.onPostExecute(unblockResult);
		try{
			// The progress bar is hidden whatever the outcome, before the flag is checked.
			this.blockedUsers.progressBar.setVisibility(View.GONE);
			if(this.unblocked){
				Cursor blockedCursor = this.blockedUsers.database.findBlocked();
				// The three lists are cleared and refilled together in cursor order, so index i
				// names the same contact in each. BlockedUsersLongClickListener relies on this
				// when it reads by position.
				this.blockedUsers.contactNames.clear();
				this.blockedUsers.contactIds.clear();
				this.blockedUsers.contactNumbers.clear();
				while(blockedCursor.moveToNext()){
					int idColumn = blockedCursor.getColumnIndex("CONTACT_NAME");
					String contactName = blockedCursor.getString(idColumn);
					idColumn = blockedCursor.getColumnIndex("CONTACT_ID");
					String contactId = blockedCursor.getString(idColumn);
					this.blockedUsers.contactNames.add(contactName);
					this.blockedUsers.contactIds.add(contactId);
					idColumn = blockedCursor.getColumnIndex("CONTACT_NUMBER");
					this.blockedUsers.contactNumbers.add(blockedCursor.getString(idColumn));
				}
				blockedCursor.close();
				// A new adapter is built over the refilled names and set on the list view.
				ArrayAdapter<String> blockedContactsAdapter = new ArrayAdapter<String>(this.blockedUsers.activity, android.R.layout.simple_list_item_1, this.blockedUsers.contactNames);
				this.blockedUsers.blockedUsersList.setAdapter(blockedContactsAdapter);
				if(this.blockedUsers.contactNames != null && this.blockedUsers.contactNames.size() > 0){
					this.blockedUsers.blockedUsersList.setVisibility(View.VISIBLE);
					this.blockedUsers.noBlockedUsersText.setVisibility(View.GONE);
				}else{
					this.blockedUsers.blockedUsersList.setVisibility(View.GONE);
					this.blockedUsers.noBlockedUsersText.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/*(non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try{
			this.blockedUsers.progressBar.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected Object doInBackground(Object... objArr) {
		// The array is the Void[] created in BlockedUsers.unblockContact, so this cast succeeds.
		return doUnblock((Void[]) objArr);
	}
	@Override
	protected void onPostExecute(Object result) {
		// The result is the response string from doUnblock, or null if the call failed before a
		// response arrived.
		updateListAfterUnblock((String) result);
		
	}
}
