/*
 * Click handler that dismisses its alert dialog and does nothing else. The activity and the
 * AppHelper flags stay as they are.
 */
package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;

class DismissAlertListener implements View.OnClickListener {
    final PreviewActivity activity;
    private final Dialog dialogRef;

    DismissAlertListener(PreviewActivity previewActivity, Dialog dialog) {
        this.activity = previewActivity;
        this.dialogRef = dialog;
    }

    public void onClick(View view) {
        this.dialogRef.dismiss();
    }
}
