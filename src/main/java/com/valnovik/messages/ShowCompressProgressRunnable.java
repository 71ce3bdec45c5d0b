/*
 * Makes the shared MessagesFragment progress bar visible. VideoCompressListener.onStart posts it
 * to the adapter's handler.
 */
package com.valnovik.messages;

import android.view.View;

class ShowCompressProgressRunnable implements Runnable {
    final VideoCompressListener owner;

    ShowCompressProgressRunnable(VideoCompressListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MessagesFragment.progressBar.setVisibility(View.VISIBLE);
    }
}
