/*
 * Records the upload outcome on the UI thread, posted by SendMessageTask.onPostExecute. For every
 * recipient in the task it writes send status 3 when the adapter's uploadSucceeded flag is set,
 * and 0 otherwise. It then hides the shared progress bar. The bar is hidden in finally, so it goes
 * away even when opening or updating the database throws.
 */
package com.valnovik.messages;

import android.view.View;

import com.peltavia.database.SentboxDao;

class HideUploadProgressRunnable implements Runnable {
    final SendMessageTask owner;

    HideUploadProgressRunnable(SendMessageTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SentboxDao sentboxDao = new SentboxDao(owner.activity);
        try {
            sentboxDao.open();

            for (int i = 0; i < owner.items.size(); i++) {
                // Status 3 (sent) for every recipient after a successful upload, else 0 (failed).
                sentboxDao.updateSendStatus(owner.items.get(i).getProfileId(), owner.adapter.uploadSucceeded ? 3 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sentboxDao.close();
            MessagesFragment.progressBar.setVisibility(View.GONE);
        }
    }
}
