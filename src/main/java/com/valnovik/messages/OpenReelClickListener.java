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

        // If messageData equals AppHelper.inboxTitle, the contact number is handed over through
        // AppHelper. Otherwise the group id and name go into the group fields. Both paths
        // release the back camera before finishing.
        if(detail.messageData.equalsIgnoreCase(AppHelper.inboxTitle))
        {
            AppHelper.isReplyToSender=true;
            AppHelper.replyNumber=detail.contactNumber;
            VideoRecordFragment.releaseBackCamera();
            detail.finish();
        }
        else
        {
            AppHelper.isGroupReply = true;
            AppHelper.replyGroupId = detail.groupId;
            AppHelper.targetGroupName = detail.groupName;
            VideoRecordFragment.releaseBackCamera();
            detail.finish();

        }
    }
}
