package com.valnovik.cam;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valnovik.files.AppHelper;

/**
 * Releases the front camera, then finishes with RESULT_OK. Only the reply-to-sender and group-reply flags
 * are cleared here. The contacts flags and the recorded file stay as they are.
 */
class FinishAfterDismissListener implements View.OnClickListener {
    final PreviewActivity activity;
    private final Activity activityRef;
    private final Dialog dialogRef;

    FinishAfterDismissListener(PreviewActivity previewActivity, Dialog dialog, Activity activity) {
        this.activity = previewActivity;
        this.dialogRef = dialog;
        this.activityRef = activity;
    }

    public void onClick(View view) {
        VideoRecordFragment.releaseFrontCamera();
        this.dialogRef.dismiss();
        this.activityRef.setResult(Activity.RESULT_OK);
        this.activityRef.finish();
        AppHelper.isReplyToSender = false;
        AppHelper.isGroupReply = false;
    }
}
