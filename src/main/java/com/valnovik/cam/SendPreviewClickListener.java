package com.valnovik.cam;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.valnovik.contacts.SendContactsData;
import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Send button. Exactly one path runs, in this priority: pending counter, camera, group admin,
 * synced contacts, contact sending, else a default send to targetId.
 */
class SendPreviewClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    SendPreviewClickListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    public void onClick(View view) {
        String profileId;
        String str;
        // A nonzero counter wins over every mode flag. isCreatingGroup is cleared before sendVideo is
        // called.
        if (AppHelper.pickedGroupId != 0) {
            AppHelper.isCreatingGroup = false;
            this.activity.sendVideo(AppHelper.pickedGroupId, AppHelper.targetGroupName);
        } else if (AppHelper.isReplyToSender) {
            this.activity.sendCameraVideo();
        } else if (AppHelper.isGroupReply) {
            this.activity.sendGroupVideo();
        } else if (AppHelper.isSendToProfileContact) {
            // Cleared before sending, so a later tap takes a different branch.
            AppHelper.isSendToProfileContact = false;
            str = AppHelper.profileContactNumber;
            ArrayList arrayList = new ArrayList(0);
            this.activity.contactsDb.open();
            Cursor findByContactNumber = this.activity.contactsDb.findByContactNumber(str);
            SendContactsData sendContactsData = null;
            while (findByContactNumber.moveToNext()) {
                int i = findByContactNumber.getInt(findByContactNumber.getColumnIndex("CONTACT_ID"));
                String string = findByContactNumber.getString(findByContactNumber.getColumnIndex("CONTACT_NUMBER"));
                profileId = findByContactNumber.getString(findByContactNumber.getColumnIndex("CONTACT_NAME"));
                if (i > 0) {
                    sendContactsData = new SendContactsData();
                    sendContactsData.setFirstName(PreviewActivity.preferences.getString(AppHelper.profileIdKey, null));
                    sendContactsData.setLastName(PreviewActivity.preferences.getString(AppHelper.phoneNumberKey, null));
                    sendContactsData.setPhoneNumber(Integer.toString(i));
                    sendContactsData.setStatus(string);
                    sendContactsData.setEmail(profileId);
                } else {
                    sendContactsData = new SendContactsData();
                    sendContactsData.setFirstName(PreviewActivity.preferences.getString(AppHelper.profileIdKey, null));
                    sendContactsData.setLastName(PreviewActivity.preferences.getString(AppHelper.phoneNumberKey, null));
                    sendContactsData.setPhoneNumber(Integer.toString(i));
                    sendContactsData.setStatus(string);
                    sendContactsData.setEmail(profileId);
                }
                arrayList.add(sendContactsData);
            }
            // The cursor is closed first. The database stays open until sendToContacts has
            // returned.
            findByContactNumber.close();
            PreviewActivity.sendToContacts(this.activity, arrayList);
            this.activity.contactsDb.close();
            // The activity finishes before the toast is shown. The toast uses the application
            // context, so it does not depend on the finishing activity.
            this.activity.setResult(-1);
            this.activity.finish();
            Toast makeText = Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.message_sent_success), 1);
            makeText.setGravity(17, 6, 8);
            makeText.show();
        } else if (AppHelper.isSendingContacts) {
            // A new recipients array drops any recipients from an earlier tap before targetId is
            // added.
            this.activity.recipientsJson = new JSONArray();
            this.activity.addRecipient(this.activity.targetId);
        } else {
            PreviewActivity.sendDefault(this.activity, this.activity.targetId);
        }
    }
}
