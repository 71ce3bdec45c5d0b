/*
 * Pulls the user's private groups and their messages from the server and mirrors them into local
 * tables. doInBackground calls fetchGroups, which posts the session token and profile id and reads
 * the message count. For each group entry it inserts or updates the group row, then inserts each
 * new message or refreshes an existing message's image path. A contact row is added for a sender
 * known by number but not by name. Any exception ends the sync at that point; the three DAOs are
 * closed in finally, and the raw response is returned.
 */
package com.peltavia.groups;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnovik.files.AppHelper;
import com.valnovik.network.ApiClient;
import com.peltavia.database.ContactsDao;
import com.peltavia.database.GroupInboxDao;
import com.peltavia.database.PrivateGroupListDao;
import com.peltavia.hash.StringHasher;

public class GroupListFetchTask extends AsyncTask<Void, Object, String> {
	private SharedPreferences prefs;
	private Activity activity;
	private String status;
	final GroupSyncManager syncManager;

	public GroupListFetchTask(GroupSyncManager groupSyncManager,
			Activity activity) {
		this.syncManager = groupSyncManager;
		
		try {
			this.activity = activity;

			prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected String fetchGroups(Void... arg0) {
		this.prefs.edit();
		PrivateGroupListDao groupDao = new PrivateGroupListDao(this.activity);
		GroupInboxDao messageDao = new GroupInboxDao(this.activity);
		ContactsDao contactsDao = new ContactsDao(this.activity);
		String responseString = null;
		
		try {
			
			groupDao.open();
			ApiClient apiClient = new ApiClient();
			JSONObject jObject = new JSONObject();
			// Android's JSONObject.put drops the key when the value is null, so a missing
			// preference leaves that field out of the request.
			jObject.put("sessionToken", prefs.getString(AppHelper.sessionTokenKey,null));
			jObject.put(AppHelper.userIdKey,prefs.getString(AppHelper.profileIdKey, null));
			String url = "https://api.videochat.example/PrivateGroupMessages/usergroup.json";
			responseString = apiClient.postJson(url, jObject, getClass()
					.getSimpleName());
			
			Log.d("TAG","REEL PRIVATE INBOX RESPONSE:" + responseString);


			
			if (responseString != null)
			{
				JSONObject jsonObj = new JSONObject(responseString);
				// getString throws when the count key is missing, which ends the sync before the
				// status check.
				AppHelper.groupMessageCount = jsonObj.getString(AppHelper.messageCountKey);
				// A false status stores nothing further, and the response is still returned.
				if (jsonObj.getBoolean("status")) 
				{
					AppHelper.groupMessageCount = jsonObj.getString(AppHelper.messageCountKey);
					// Declared outside the loop, so an entry lacking the keys checked below keeps
					// the previous entry's values; for the first entry they stay null.
					String groupId = null;
					String description= null;
					String groupTime = null;
					String groupImage = null;
					String groupName = null;
					String groupUsers = null;
					JSONArray groupArr = jsonObj.getJSONArray(AppHelper.groupKey);
					
					for (int j = 0; j < groupArr.length(); j++) {

						JSONObject groupObj = groupArr.getJSONObject(j);
						JSONObject privateGroupObj = groupObj.getJSONObject(AppHelper.privateGroupKey);

						if (privateGroupObj.has("id")) {
							privateGroupObj.getString("id");
							groupName = privateGroupObj.getString(AppHelper.groupNameValueKey);
							groupImage = privateGroupObj.getString(AppHelper.imageFilePathKey);
							description =  privateGroupObj.getString(AppHelper.descriptionKey);
							
						}

						JSONObject groupUserObj = groupObj.getJSONObject(AppHelper.privateGroupUserKey);

						if (groupUserObj.has(AppHelper.groupIdParamKey)) {
							groupId = groupUserObj.getString(AppHelper.groupIdParamKey);
							groupUsers = groupUserObj.getString(AppHelper.groupUserKey);
							// The role goes both into the task's status field, used for inserts,
							// and into preferences. After the loop, preferences hold the last
							// group's role.
							status = groupUserObj.getString(AppHelper.roleKey);
							groupTime = privateGroupObj.getString("created");						
							
							SharedPreferences.Editor edit = prefs.edit();
							edit.putString(AppHelper.userRoleKey, status);						
							edit.commit();
							
						}

						
						String groupMessages = groupObj.getString(AppHelper.privateGroupMessageKey);
						// The messages field arrives as a JSON string and is parsed again into an
						// array.
						JSONArray groupMessageObj = new JSONArray(groupMessages);
	
						// A null or non-numeric groupId makes parseInt throw and ends the sync.
						// Whether the group exists is decided by whether the lookup returns any
						// row.
						Cursor groupCursor = groupDao.getGroupById(Integer.parseInt(groupId));
						boolean newGroup = groupCursor.getCount() == 0;
						groupCursor.close();
						if (newGroup)
						{
							Calendar cal = Calendar.getInstance();

							
							groupDao.insertGroup(
                                    groupTime,
									groupName, 
									status,
									groupId, 
									0,
									cal.getTimeInMillis(),
									"https://api.videochat.example/uploads/groups/images/" + groupImage,
									groupUsers, 
									groupMessageObj.length(),
									description);
                            
						} 
						else 
						{
							// An existing group only gets its image URL and message count
							// refreshed; name, role and description stay as stored.
							groupDao.updateGroupImageAndCount(
									"https://api.videochat.example/uploads/groups/images/"
											+ groupImage, Integer.valueOf(groupId),
	 groupMessageObj.length());

						}
						messageDao.open();
						
						for (int k = 0; k < groupMessageObj.length(); k++) 
						{
							int privateGroupMessageId = groupMessageObj.getJSONObject(k).getInt("id");
							String privateGroupFromUserId = groupMessageObj.getJSONObject(k).getString(AppHelper.fromUserKey);
							String videoFile = groupMessageObj.getJSONObject(k).getString(AppHelper.messageTextKey);
							String messageGroupId = groupMessageObj.getJSONObject(k).getString(AppHelper.messageGroupIdKey);
							String playCount = groupMessageObj.getJSONObject(k).getString(AppHelper.playCountKey);
							String messageImage = groupMessageObj.getJSONObject(k).getString(AppHelper.imageFilePathKey);
							String messageName =  null;
							String contactNumber = null;
							contactsDao.open();
							Cursor cursor = contactsDao.findByContactId(privateGroupFromUserId);
							// With several matching rows, the last one's name and number win; with
							// none, both stay null.
							while (cursor.moveToNext())
							{
								messageName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
								cursor.getString(cursor.getColumnIndex("IMAGE_PATH"));
								contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
							}
							
							cursor.close();
							
							// Runs only when the found row has a number but no name. The number is
							// then passed in both of the first two slots, with
							// StringHasher.computeSha1 of it alongside.
							if (messageName ==  null && contactNumber != null)
							{
								contactsDao.insertContact(contactNumber, contactNumber, "", 1, 0, "", Integer.parseInt(privateGroupFromUserId),
										StringHasher.computeSha1(contactNumber), getClass().getSimpleName());
								
							}
						
							JSONObject userObject = new JSONObject(groupMessageObj.getJSONObject(k).getString(AppHelper.userKey));
							// firstName and lastName are joined with one space, so "A" and "B"
							// give "A B".
							String userName = userObject.getString("firstName") + " " + userObject.getString("lastName");
							String picPath = "https://api.videochat.example/uploads/images/" +  userObject.getString("profilePic");
							
							
							Calendar cal2 = Calendar.getInstance();
							
							// An existing message only has its image path replaced with the
							// sender's profile picture URL.
							Cursor messageCursor = messageDao.getByMessageId(privateGroupMessageId);
							boolean newMessage = messageCursor.getCount() == 0;
							messageCursor.close();
							if (newMessage)
							{
								// playCount must be a decimal string within int range, or
								// Integer.parseInt throws and the sync stops.
								messageDao.insertMessage(contactNumber, userName, messageGroupId, picPath,
										"https://api.videochat.example/uploads/groups/videos/" + videoFile,
										AppHelper.currentTimestamp(), "", Integer.parseInt(playCount), 0, 0,
										privateGroupMessageId, 0, "", 0, cal2.getTimeInMillis(), messageImage, description);
							}
							else
							{
								messageDao.updateImagePath(privateGroupMessageId, picPath);
							}
						
						}
						
						
					}
					
					
				}
				
				
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Runs on success and after any exception.
			groupDao.close();
			messageDao.close();
			contactsDao.close();
		}
		return responseString;
	}

	protected void handleResult(String result) {

		// Calls AsyncTask's own onPostExecute, which does nothing, so the result is not used on
		// the UI thread.
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(Void... params) {
		return fetchGroups(params);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
