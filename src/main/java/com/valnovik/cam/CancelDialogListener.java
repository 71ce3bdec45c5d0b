/*
 * Click handler that only dismisses the dialog it was built with. A tap neither finishes the
 * activity nor changes any send-mode flags.
 */
package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final PreviewActivity activity;
    private final Dialog dialogRef;

    CancelDialogListener(PreviewActivity previewActivity, Dialog dialog) {
        this.activity = previewActivity;
        this.dialogRef = dialog;
    }

    public void onClick(View view) {
        this.dialogRef.dismiss();
    }
}
