/*
 * Handles the confirm button of the reply dialog shown from a ReelMessageDetail. It closes the
 * dialog, marks a reply to the sender in AppHelper with the detail's contact number, reloads group
 * messages and then finishes the activity.
 */
package com.valnovik.messages;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.valnovik.files.AppHelper;
import com.peltavia.groups.PrivateGroupFragment;

class ConfirmClickListener implements View.OnClickListener {

    private final Dialog dialog;
    final ReelMessageDetail detail;
    private final Activity activity;

    ConfirmClickListener(ReelMessageDetail detail, final Dialog dialog, Activity activity)
    {
        this.detail=detail;
        this.dialog=dialog;
        this.activity=activity;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        AppHelper.isReplyToSender=true;
        PrivateGroupFragment.loadGroupMessages();
        AppHelper.replyNumber=detail.contactNumber;
        activity.finish();

    }
}
