/*
 * Closes the preview and stores a send record that has no recipients. On click it releases the
 * front camera, dismisses the dialog, finishes with RESULT_OK and clears every AppHelper send-mode
 * flag. It then fills a SendVideoDetail from the activity's videoPath and repeat count and from
 * the stored session, profile and phone values, and passes it to insertRecord. Last, videoPath is
 * switched to its compressed form and the file at that path is deleted.
 */
package com.valnovik.cam;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valnovik.logging.ReelLog;
import com.valnovik.service.SendVideoDetail;
import com.valnovik.files.AppHelper;
import com.valnovik.files.CompressedPathBuilder;

import java.io.File;

class SendAndCleanupListener implements View.OnClickListener {
    final PreviewActivity activity;
    private final Activity activityRef;
    private final Dialog dialogRef;

    SendAndCleanupListener(PreviewActivity previewActivity, Dialog dialog, Activity activity) {
        this.activity = previewActivity;
        this.dialogRef = dialog;
        this.activityRef = activity;
    }

    public void onClick(View view) {
        try {
            VideoRecordFragment.releaseFrontCamera();
            this.dialogRef.dismiss();
            this.activityRef.setResult(Activity.RESULT_OK);
            // finish() does not stop this method, so the record below is still built and stored
            // after the screen is told to close.
            this.activityRef.finish();
            AppHelper.isSendingContacts = false;
            AppHelper.isReplyToSender = false;
            AppHelper.isGroupReply = false;
            AppHelper.isSendToProfileContact = false;
            SendVideoDetail sendVideoDetail = new SendVideoDetail();
            sendVideoDetail.compressedVideoPath = CompressedPathBuilder.getCompressedOutputPath(this.activity.videoPath);
            sendVideoDetail.sendTime = AppHelper.currentTimestamp();
            sendVideoDetail.sendContactNumbers = "";
            sendVideoDetail.sendContactIds = "";
            sendVideoDetail.repeatedVideoCount = Integer.toString(this.activity.repeatedVideoCount);
            sendVideoDetail.sessionToken = PreviewActivity.preferences.getString(AppHelper.sessionTokenKey, "");
            sendVideoDetail.myProfileId = PreviewActivity.preferences.getString(AppHelper.profileIdKey, "");
            sendVideoDetail.myPhoneNumber = PreviewActivity.preferences.getString(AppHelper.phoneNumberKey, "");
            // Status is "4" here, while the contact send in ReelContactNew uses "0". Contact
            // numbers, ids and name are all empty strings.
            sendVideoDetail.videoSendStatus = "4";
            sendVideoDetail.sendContactName = "";
            sendVideoDetail.videoMode = "inbox";
            ReelLog.debug(getClass().getSimpleName(), "showCloseAlertDialog send detail " + sendVideoDetail.toString());
            sendVideoDetail.insertRecord(sendVideoDetail, this.activity.getApplicationContext());
            // The compressed path is computed from the same videoPath as compressedVideoPath
            // above. The null check covers a null result from the builder.
            this.activity.videoPath = CompressedPathBuilder.getCompressedOutputPath(this.activity.videoPath);
            if (this.activity.videoPath != null) {
                File file = new File(this.activity.videoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Any exception skips the remaining steps and is only printed. By then the activity
            // may already be finishing and the flags may already be cleared.
            e.printStackTrace();
        }
    }
}
