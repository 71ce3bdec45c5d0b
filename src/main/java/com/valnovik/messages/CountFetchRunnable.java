/*
 * Fetches the message count on a worker thread and hands the total to the UI. It posts the saved
 * session token to the count endpoint and stores the server's count in AppHelper. It then adds any
 * group message count to the counter's total and posts UpdateUiRunnable through the counter's
 * handler, so the UI is only touched on that handler's thread. A null response, a missing or false
 * status, or any exception posts nothing.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONObject;

import com.valnovik.files.AppHelper;
import com.valnovik.logging.ReelLog;
import com.valnovik.network.ApiClient;

class CountFetchRunnable implements Runnable {
    final MessageCounter counter;
    private final Activity activity;

    CountFetchRunnable(MessageCounter counter, Activity activity)
    {
        this.counter=counter;
        this.activity=activity;
    }

    @Override
    public void run() {
        ApiClient client = new ApiClient();
        try {
            final JSONObject requestJson = new JSONObject();
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (activity);
            final String sessionToken = prefs.getString(AppHelper.sessionTokenKey, null);
            requestJson.put("sessionToken", sessionToken);

            final String api = "https://api.video-inbox.example/messages/count.json";
             String response = client.postJson(api, requestJson, this.getClass().getSimpleName());
            ReelLog.debug("TAG","VIDEO COUNT RESPONSE:"+response);
            if (response != null) {
                final JSONObject responseJson = new JSONObject(response);
                if (responseJson.has("status")) {
                    final boolean requestStatus = responseJson.getBoolean("status");
                    if (requestStatus == true) {
                        counter.messageCount = responseJson.getInt(AppHelper.countKey);
                        AppHelper.messageCount=counter.messageCount;
                        if(AppHelper.groupMessageCount!=null) {
                            // AppHelper keeps only the server's count, while the counter holds the
                            // sum shown in the menu: a server count of 3 plus a group count of 2
                            // gives 5. If the group count cannot be converted, the catch skips the
                            // UI update after the server count was already stored.
                            counter.messageCount = counter.messageCount + Integer.valueOf(AppHelper.groupMessageCount);
                        }
                        counter.handler.post(new UpdateUiRunnable(this));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
