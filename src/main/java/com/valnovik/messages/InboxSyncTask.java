/*
 * Synchronises the video inbox with the server on a worker thread and stores new messages locally.
 * doInBackground posts the session token and the date of the last sync, then saves each unseen
 * message in InboxDao, adding unknown senders to ContactsDao first. onPostExecute reloads the
 * inbox list only when the server returned messages. The sync date and two first-run flags live in
 * the default SharedPreferences, so they carry over between runs. When nothing comes back and the
 * local inbox table is empty, the downloads directory is deleted.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import com.valnovik.files.AppHelper;
import com.valnovik.logging.ReelLog;
import com.valnovik.network.ApiClient;
import com.peltavia.database.ContactsDao;
import com.peltavia.database.InboxDao;
import com.peltavia.hash.StringHasher;

public class InboxSyncTask extends AsyncTask<Void, Void, String> {
    private Activity activity;
    /**
     * Written by fetchInbox on the worker thread and read by onInboxFetched on the UI thread. It
     * stays true when no response arrives, so nothing is reloaded in that case.
     */
    private boolean inboxEmpty = true;
    private SharedPreferences prefs = null;
    final MessageCounter counter;

    public InboxSyncTask(MessageCounter counter, Activity activity) {
        super();
        this.counter = counter;
        try {
            this.activity = activity;
            prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw response text, or null if the request produced none. A response that arrived
     * is still returned when parsing or storing it throws later.
     */
    protected String fetchInbox(Void... args) {
        String response = null;
        JSONArray messages = null;
        final SharedPreferences.Editor editor = prefs.edit();
        final ContactsDao contactsDao = new ContactsDao(this.activity);
        final InboxDao inboxDao = new InboxDao(this.activity);

        try {
            inboxDao.open();
            final ApiClient client = new ApiClient();
            final JSONObject requestJson = new JSONObject();
            final String sessionToken = prefs.getString(AppHelper.sessionTokenKey, null);
            requestJson.put("sessionToken", sessionToken);
            // On the first run neither flag is set, so both are stored and the fixed starting date
            // is sent. Later runs send the stored INBOX_TIME_STAMP. The middle branch handles the
            // first flag being set without the second.
            if (prefs.getBoolean("INBOX_FIRST_TIME", false) == true) {
                ReelLog.debug("TAG", "REEL INBOX REQ:FIRST TIME TRUE");
                if (prefs.getBoolean("INBOX_SECOND_TIME", false) == true) {
                    requestJson.put("date", prefs.getString("INBOX_TIME_STAMP", null));
                } else {
                    editor.putString("INBOX_TIME_STAMP", "0000-00-00 00:00:00");
                    editor.putBoolean("INBOX_SECOND_TIME", true);
                    editor.commit();
                    requestJson.put("date", "0000-00-00 00:00:00");
                }
            } else {
                editor.putString("INBOX_TIME_STAMP", "0000-00-00 00:00:00");
                editor.putBoolean("INBOX_FIRST_TIME", true);
                editor.putBoolean("INBOX_SECOND_TIME", true);
                editor.commit();

                requestJson.put("date", "0000-00-00 00:00:00");

            }

            final String api = "https://api.video-inbox.example/messages/reelInbox.json";

            response = client.postJson(api, requestJson, this.getClass().getSimpleName());
            if (response != null) {
                final JSONObject responseJson = new JSONObject(response);
                // getJSONArray throws when the response has no "inbox" array. The catch then skips
                // the loop, the new sync date and the download cleanup.
                messages = responseJson.getJSONArray("inbox");
                if (messages != null && messages.length() > 0)
                    inboxEmpty = false;
                else
                    inboxEmpty = true;

                // Entries without an "id" are skipped entirely, including their date when they
                // come first.
                for (int i = 0; i < messages.length(); i++) {
                    String videoUrl = null;
                    final JSONObject msgObj = messages.getJSONObject(i).getJSONObject(AppHelper.messageKey);
                    if (msgObj.has("id")) {
                        final int id = msgObj.getInt("id");
                        final int count = msgObj.getInt(AppHelper.countKey);
                        String thumbUrl = null;
                        if (msgObj.has(AppHelper.imageFilePathKey)) {
                            thumbUrl = msgObj.getString(AppHelper.imageFilePathKey);
                        }
                        final String sender = msgObj.getString(AppHelper.fromUserKey);
                        final String video = msgObj.getString(AppHelper.videoKey);
                        final String fromDetail = msgObj.getString(AppHelper.fromDetailKey);
                        videoUrl = "https://api.video-inbox.example/uploads/videos/" + video;

                        // Whatever the server lists first sets the date sent on the next sync. It
                        // is committed only after every entry was processed.
                        if (i == 0) {

                            final String date = msgObj.getString("created");

                            if (date != null) {
                                editor.putString("INBOX_TIME_STAMP", date);
                            }

                        }
                        // The contacts database is opened and closed once per entry. If an entry
                        // throws partway through, the finally block closes it.
                        contactsDao.open();

                        final Cursor contactCursor = contactsDao.findByContactId(sender);
                        String name = null;
                        String contactNumber = null;
                        String imagePath = null;
                        // If several contacts match the sender, the last row's name and number are
                        // used, and the image path keeps the last non-null value.
                        while (contactCursor.moveToNext()) {
                            name = contactCursor.getString(contactCursor.getColumnIndex("CONTACT_NAME"));
                            if (contactCursor.getString(contactCursor.getColumnIndex("IMAGE_PATH")) != null) {
                                imagePath = contactCursor.getString(contactCursor.getColumnIndex("IMAGE_PATH"));
                                ReelLog.debug(this.getClass().getSimpleName(), "Image Path from db = "+imagePath);
                            }
                            contactNumber = contactCursor.getString(contactCursor.getColumnIndex("CONTACT_NUMBER"));

                        }
                        contactCursor.close();
                        // For an unknown sender, fromDetail becomes both the name and the number
                        // and is stored with its SHA-1. The sender id must parse as an int, or the
                        // catch stops the whole sync at this entry.
                        if (name == null) {
                            contactsDao.insertContact(fromDetail, fromDetail, "", 1, 0, "", Integer.parseInt(sender), StringHasher.computeSha1(fromDetail), this.getClass().getSimpleName());
                            name = fromDetail;
                            contactNumber = fromDetail;
                        }
                        contactsDao.close();
                        // A profile picture from the response replaces the image path taken from
                        // the contacts table.
                        if (messages.getJSONObject(i).has(AppHelper.userKey) == true) {

                            //If no profile detail of the sender is available, then the userpicture field won't be present.
                            final JSONObject profileObj = messages.getJSONObject(i).getJSONObject(AppHelper.userKey);
                            if (profileObj.has("id") && profileObj.getString("profilePic") != null) {
                                imagePath = profileObj.getString("profilePic");
                                ReelLog.debug(this.getClass().getSimpleName(), " Image Path from json = "+imagePath);
                            }
                        }

                        // check for message in the table before creating a new one
                        final Cursor messageCursor = inboxDao.findByMessageId(id);
                        // An existing row with this server id means an earlier sync already stored
                        // the message.
                        final boolean isNew = messageCursor.getCount() == 0;
                        messageCursor.close();
                        if (isNew) {
                            final Calendar cal = Calendar.getInstance();
                            inboxDao.insertVideo(contactNumber, name, imagePath, "", AppHelper.currentTimestamp(), "", count, 0, 0, id, 0, videoUrl, 0, cal.getTimeInMillis(), thumbUrl);
                        }

                    }
                }
                // If any entry throws, this commit is skipped and the next run asks again from the
                // previous date. The id check above keeps re-sent messages from being stored
                // twice.
                editor.commit();
            }
            // no new messages and none stored: clear the downloaded videos
            if (inboxEmpty == true && inboxDao.findAll().getCount() == 0) {
                AppHelper.deleteRecursively(new File(AppHelper.downloadsDir));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Runs whether the sync succeeded or threw, so both databases opened above are closed
            // on every path.
            contactsDao.close();
            inboxDao.close();
        }
        return response;
    }

    /**
     * Reloads the inbox list when the sync found messages; the response is not used here.
     */
    protected void onInboxFetched(String response) {
        super.onPostExecute(response);

        try {
            if(inboxEmpty == false) {
                ReelLog.info("TAG", "INBOX API POST  :--: ");
                // Runs on the UI thread after the rows above were written, so the reloaded list
                // includes them.
                MessagesFragment.loadInbox();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        return fetchInbox(voids);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String response) {
        onInboxFetched(response);
    }
}
