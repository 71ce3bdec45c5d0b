/*
 * Discard action for the preview screen. On click it closes the confirm dialog and any open send
 * dialog, then ends the activity with RESULT_OK. It resets the four AppHelper send-mode flags and
 * deletes the recorded file at videoPath if one exists there.
 */
package com.valnovik.cam;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valnovik.files.AppHelper;

import java.io.File;

class DiscardPreviewListener implements View.OnClickListener {
    final PreviewActivity activity;
    private final Activity activityRef;
    private final Dialog dialogRef;

    DiscardPreviewListener(PreviewActivity previewActivity, Dialog dialog, Activity activity) {
        this.activity = previewActivity;
        this.dialogRef = dialog;
        this.activityRef = activity;
    }

    public void onClick(View view) {
        this.dialogRef.dismiss();
        // sendDialog is null when no send dialog was opened, and this check keeps that case from
        // throwing.
        if (this.activity.sendDialog != null) {
            this.activity.sendDialog.dismiss();
        }
        this.activityRef.setResult(Activity.RESULT_OK);
        this.activityRef.finish();
        AppHelper.isSendingContacts = false;
        AppHelper.isReplyToSender = false;
        AppHelper.isGroupReply = false;
        AppHelper.isSendToProfileContact = false;
        File file = new File(this.activity.videoPath);
        if (file.exists()) {
            file.delete();
        }
    }
}
