package com.valnovik.messages;

import android.view.View;

import com.valnovik.cam.VideoRecordFragment;
import com.valnovik.files.AppHelper;

class OpenReelClickListener implements View.OnClickListener {
    final ReelMessageDetail detail;

    OpenReelClickListener(ReelMessageDetail detail)
    {
        this.detail=detail;
    }

    @Override
    public void onClick(View v) {

        // If videoUrl equals AppHelper.inboxTitle, the sender name is handed over through
        // AppHelper. Otherwise the message index and text go into the group fields. Both paths
        // release the back camera before finishing.
        if(detail.videoUrl.equalsIgnoreCase(AppHelper.inboxTitle))
        {
            AppHelper.isReplyToSender=true;
            AppHelper.replyNumber=detail.senderName;
            VideoRecordFragment.releaseBackCamera();
            detail.finish();
        }
        else
        {
            AppHelper.isGroupReply = true;
            AppHelper.replyGroupId = detail.messageIndex;
            AppHelper.targetGroupName = detail.messageText;
            VideoRecordFragment.releaseBackCamera();
            detail.finish();

        }
    }
}
