/*
 * Closes the reply dialog and finishes the activity without setting any reply flags in AppHelper,
 * so no reply is started.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class ReplyLaterClickListener implements View.OnClickListener {

    private final Dialog dialog;
    final ReelMessageDetail detail;
    private final Activity activity;

    ReplyLaterClickListener(ReelMessageDetail detail, final Dialog dialog, Activity activity)
    {
        this.detail=detail;
        this.dialog=dialog;
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();

    }
}
