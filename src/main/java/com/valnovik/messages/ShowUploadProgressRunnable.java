/*
 * Makes the shared MessagesFragment progress bar visible. SendMessageTask.onPreExecute posts it
 * before an upload.
 */
package com.valnovik.messages;

import android.view.View;

class ShowUploadProgressRunnable implements Runnable {
    final SendMessageTask owner;

    ShowUploadProgressRunnable(SendMessageTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MessagesFragment.progressBar.setVisibility(View.VISIBLE);
    }
}
