package com.valnovik.messages;

import android.view.View;

class PlayClickListener implements View.OnClickListener{
    final ReelMessageDetail detail;

    PlayClickListener(ReelMessageDetail detail)
    {
        this.detail=detail;
    }

    /**
     * Any click opens the reply dialog on the detail screen's activity.
     */
    @Override
    public void onClick(View v) {
        detail.showReplyDialog(detail.activity);
    }
}
