package com.valnovik.cam;

import android.view.View;

import com.valnovik.files.AppHelper;

/**
 * Picks the send path for targetId: the group path when either the reply-to-sender or the group-reply
 * flag is set, the plain path otherwise.
 */
class ModeAwareClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    ModeAwareClickListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    public void onClick(View view) {
        if (!(AppHelper.isReplyToSender || AppHelper.isGroupReply)) {
            PreviewActivity.sendWithMessage(this.activity, this.activity.targetId, "");
        } else {
            this.activity.sendToGroup(this.activity.targetId);
        }
    }
}
