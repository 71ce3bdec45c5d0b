/*
 * Starts block and unblock requests by launching a new task for each call, passing itself so the
 * task can reach the activity for database access and the progress bar.
 */
package com.valnovik.network;

import android.app.Activity;

public class BlockActions {

    Activity activity;

    public BlockActions(final Activity activity) {
        this.activity = activity;
    }

    public void blockUser(final String sessionToken, final String userId, final String contactId) {

        final BlockUserTask blockUserTask = new BlockUserTask(this, sessionToken, userId, contactId);
        blockUserTask.execute();

    }

    public void unblockUser(final String sessionToken, final String userId, final String contactId) {

        final UnblockUserTask unblockUserTask = new UnblockUserTask(this, sessionToken, userId, contactId);
        unblockUserTask.execute();
    }
}
