/*
 * Starts the two jobs that share this counter: an inbox sync on the thread pool, and a count fetch
 * whose result returns through handler.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

public class MessageCounter {
    int messageCount;
    Handler handler = new Handler();

    public void loadInbox(Activity activity) {
        new InboxSyncTask(this, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void refreshCount(Activity activity) {
        CountFetchRunnable fetcher = new CountFetchRunnable(this, activity);
        new Thread(fetcher).start();

    }
}
