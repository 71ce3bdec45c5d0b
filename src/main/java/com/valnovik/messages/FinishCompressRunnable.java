/*
 * Ends the compress step on the UI thread, posted by VideoCompressListener.onFinish. It hides the
 * shared progress bar and marks each recipient's sentbox record as uploading (status 2) with the
 * compressed file's path. It then calls loadSentbox and stops any ffmpeg process. The database
 * connection is opened once and closed in finally, even when an update throws.
 */
package com.valnovik.messages;

import android.view.View;

import com.valnovik.contacts.SendContactsData;
import com.peltavia.database.SentboxDao;

class FinishCompressRunnable implements Runnable {
    final VideoCompressListener owner;

    FinishCompressRunnable(VideoCompressListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MessagesFragment.progressBar.setVisibility(View.GONE);
        SentboxDao sentboxDao = new SentboxDao(owner.owner.activity);
        try {
            sentboxDao.open();

            for (int i = 0; i < owner.owner.items.size(); i++) {
                SendContactsData item = owner.owner.items.get(i);
                // Status 2 shows as uploading in getView. The key is profileId, which
                // ResendClickListener filled from the record's time.
                sentboxDao.updateSendStatus(item.getProfileId(), 2);
                sentboxDao.updateVideoPath(item.getProfileId(), owner.owner.outputPath);
                // Called inside the loop, so it runs once per recipient, after that recipient's
                // two updates.
                MessagesFragment.loadSentbox();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            sentboxDao.close();
            // Runs in finally, so ffmpeg is stopped even if the database work failed.
            owner.owner.ffmpeg.killRunningProcesses();
        }
    }
}
