/*
 * Handles a tap on a row's resend view. It copies the row's ConversationRecord into a single
 * SendContactsData recipient and derives the compressed file's path from the original video path.
 * It then either uploads the compressed file at once with SendMessageTask, or starts a
 * VideoCompressThread that compresses first and uploads when ffmpeg finishes. Without a network
 * connection it only shows the check-network message.
 */
package com.valnovik.messages;

import android.view.View;

import com.valnovik.contacts.SendContactsData;
import com.valnovik.dialogs.DialogUtils;
import com.valnovik.files.AppHelper;
import com.valnovik.network.NetworkUtils;
import com.reelmessenger.R;

import java.io.File;
import java.util.ArrayList;

class ResendClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    /**
     * Index into adapter.items, fixed when getView bound the row.
     */
    private final int position;

    ResendClickListener(MessageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final ConversationRecord targetConversation = adapter.items.get(position);
        ArrayList<SendContactsData> sendContactsDataPassingList = new ArrayList<SendContactsData>(0);
        SendContactsData sendContactsData = new SendContactsData();
        // Record fields go into SendContactsData setters by position, not by matching names. Time
        // becomes the profile id that later keys sentbox updates, contact number becomes the
        // status, contact id becomes the phone number, and video count becomes the blocked value.
        // SendMessageTask builds its recipient lists from getPhoneNumber and getStatus.
        sendContactsData.setProfileId(targetConversation.getTime());
        sendContactsData.setName(targetConversation.getContactName());
        sendContactsData.setStatus(targetConversation.getContactNumber());
        sendContactsData.setPhoneNumber(targetConversation.getContactId());
        sendContactsData.setBlocked(targetConversation.getVideoCount());
        sendContactsDataPassingList.add(sendContactsData);

        // split takes a regex. "X" + recordedVideoFolder + "Y" gives the path X +
        // compressedFilePrefix + Y. A video path without the folder string throws on strArr[1], and
        // nothing here catches it.
        String[] strArr = targetConversation.getVideoPath().split(
                AppHelper.recordedVideoFolder);
        File compressedFile = new File(strArr[0]
                .concat(AppHelper.compressedFilePrefix).concat(strArr[1]));
        if (NetworkUtils.isNetworkAvailable(adapter.activity) == true) {
            if (compressedFile.exists() == true) {
                // The network check is repeated here, so the inner else runs only if connectivity
                // drops between the two calls.
                if (NetworkUtils.isNetworkAvailable(adapter.activity) == true) {
                    // Passes adapter.currentHolder, the holder from the latest getView call. The
                    // task's doInBackground does not read its arguments.
                    new SendMessageTask(adapter ,sendContactsDataPassingList,
                            compressedFile.getAbsolutePath(), targetConversation.getRowId(),
                            targetConversation.getVideoCount(), adapter.activity,
                            position).execute(adapter.currentHolder);
                } else {
                    DialogUtils.showMessage(
                            adapter.activity,
                            adapter.activity.getResources().getString(
                                    R.string.error_message_check_network));
                }
            } else {
                // No compressed copy exists yet, so compression runs on its own thread.
                // VideoCompressListener starts the upload once the output file exists.
                VideoCompressThread compressTask = new VideoCompressThread(adapter,sendContactsDataPassingList,
                        targetConversation.getVideoPath(), targetConversation.getRowId(),
                        targetConversation.getVideoCount(), adapter.activity,
                        position);
                compressTask.start();
            }
        } else {
            DialogUtils
                    .showMessage(
                            adapter.activity,
                            adapter.activity
                                    .getResources()
                                    .getString(
                                            R.string.error_message_check_network));
        }
    }
}
