/*
 * Unblocks a contact on the server off the main thread and clears the local blocked flag.
 * onPreExecute shows the activity's progress bar, and onPostExecute hides it. doInBackground posts
 * the session token and both ids as JSON through ApiClient, and sets the contact's blocked value
 * to 0 in ContactsDao only when the reply's boolean status is true. The owner BlockActions
 * supplies the activity used for both the database and the view.
 */
package com.valnovik.network;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.valnovik.files.AppHelper;
import com.peltavia.database.ContactsDao;
import com.peltavia.database.InboxDao;
import com.reelmessenger.R;

import org.json.JSONObject;

class UnblockUserTask extends AsyncTask<Void, Void, String> {

    private String sessionToken, contactId, userId;
    private ProgressBar progressBar;

    final BlockActions owner;

    public UnblockUserTask(final BlockActions owner, final String sessionToken, final String userId,
            final String contactId) {
        this.owner = owner;
        try {
            this.userId = userId;
            this.contactId = contactId;
            this.sessionToken = sessionToken;
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from doInBackground on the worker thread; finally closes both DAOs on success and
     * failure alike.
     */
    protected String unblockInBackground(final Void... params) {
        final InboxDao inboxDao = new InboxDao(owner.activity);
        final ContactsDao contactsDao = new ContactsDao(this.owner.activity);

        String response = null;

        try {
            inboxDao.open();
            contactsDao.open();
            final ApiClient apiClient = new ApiClient();

            final JSONObject paramsJson = new JSONObject();
            paramsJson.put("sessionToken", sessionToken);
            paramsJson.put(AppHelper.myIdKey, userId);
            paramsJson.put(AppHelper.blockedIdKey, contactId);

            final String urlString = "https://api.service.example/users/unblockUser.json";

            response = apiClient.postJson(urlString, paramsJson, this.getClass()
                    .getSimpleName());

            // A null or non-JSON reply, or one without a boolean "status", throws here and skips
            // the local update.
            final JSONObject jsonObject = new JSONObject(response);

            final boolean status = jsonObject.getBoolean("status");
            if (status) {
                // 0 clears the flag that BlockUserTask sets to 1.
                contactsDao.setBlocked(contactId, 0);
            }

        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            inboxDao.close();
            contactsDao.close();
        }
        // The raw reply text, or null if the request failed.
        return response;
    }

    /**
     * Runs on the main thread; the catch covers a null progressBar when the view was not found.
     */
    protected void onUnblockResult(final String result) {
        super.onPostExecute(result);
        try {
            progressBar.setVisibility(View.GONE);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(final Void... params) {
        return unblockInBackground(params);
    }

    @Override
    protected void onPostExecute(final String result) {
        onUnblockResult(result);
    }

    @Override
    protected void onPreExecute() {
         super.onPreExecute();
         try{
        // Finds the bar only if the owner activity's current layout contains this id.
        progressBar = (ProgressBar) owner.activity.findViewById(R.id.reelMessageProgressBar1);
        progressBar.setVisibility(View.VISIBLE);
         }
         catch (Exception e)
         {
         e.printStackTrace();
         }
    }
}
