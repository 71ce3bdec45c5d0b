/*
 * Click handler whose only action is to dismiss its dialog. The PreviewActivity and its send-mode
 * flags are left untouched.
 */
package com.valnovik.cam;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final PreviewActivity activity;
    private final Dialog dialogRef;

    CloseDialogListener(PreviewActivity previewActivity, Dialog dialog) {
        this.activity = previewActivity;
        this.dialogRef = dialog;
    }

    public void onClick(View view) {
        this.dialogRef.dismiss();
    }
}
