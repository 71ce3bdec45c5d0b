/*
 * Runs on the counter's handler thread after a count fetch and pushes the fetched total into the
 * main menu and the messages list.
 */
package com.valnovik.messages;

import com.valnovik.slide.MainActivity;

class UpdateUiRunnable implements Runnable {
    final CountFetchRunnable fetcher;

    UpdateUiRunnable(CountFetchRunnable fetcher)
    {
        this.fetcher=fetcher;
    }

    @Override
    public void run() {
        MainActivity.setCurrentMenu(fetcher.counter.messageCount);
        MessagesFragment.updateCounts();
    }
}
