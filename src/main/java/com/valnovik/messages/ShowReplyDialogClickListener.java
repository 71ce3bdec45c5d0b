/*
 * On click, opens the given detail's reply dialog, passing that detail's own activity.
 */
package com.valnovik.messages;

import android.view.View;

class ShowReplyDialogClickListener implements View.OnClickListener{
    final ReelMessageDetail detail;

    ShowReplyDialogClickListener(ReelMessageDetail detail)
    {
        this.detail=detail;
    }

    @Override
    public void onClick(View v) {
        detail.showReplyDialog(detail.activity);
    }
}
