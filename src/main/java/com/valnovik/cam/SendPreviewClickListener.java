/*
 * Routes the recorded video when the send button is tapped. It reads the static mode fields in
 * AppHelper and calls the matching method on the owning PreviewActivity. Only the profile-contact
 * path does its work here. That path looks up the stored profile number in the contacts database,
 * turns each matching row into a SendContactsData, and sends them. It then finishes the activity
 * and shows a success toast.
 */
package com.valnovik.cam;

import android.app.Activity;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.valnovik.contacts.SendContactsData;
import com.valnovik.files.AppHelper;
import com.reelmessenger.R;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Send button. Exactly one path runs, in this priority: picked group, reply to sender, group reply,
 * profile contact, contact sending, else a default send to targetId.
 */
class SendPreviewClickListener implements View.OnClickListener {
    final PreviewActivity activity;

    SendPreviewClickListener(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    public void onClick(View view) {
        String contactName;
        String phoneNumber;
        // A picked group wins over every mode flag. isCreatingGroup is cleared before sendVideo is
        // called.
        if (AppHelper.pickedGroupId != 0) {
            AppHelper.isCreatingGroup = false;
            this.activity.sendVideo(AppHelper.pickedGroupId, AppHelper.targetGroupName);
        } else if (AppHelper.isReplyToSender) {
            this.activity.sendReply();
        } else if (AppHelper.isGroupReply) {
            this.activity.sendGroupReply();
        } else if (AppHelper.isSendToProfileContact) {
            // The flag is cleared before the lookup, so a later tap on this button goes on to the
            // following branches.
            AppHelper.isSendToProfileContact = false;
            phoneNumber = AppHelper.profileContactNumber;
            ArrayList contacts = new ArrayList(0);
            this.activity.contactsDb.open();
            Cursor cursor = this.activity.contactsDb.findByContactNumber(phoneNumber);
            SendContactsData sendContactsData = null;
            // Each row matching the number becomes one recipient, and with no match sendToContacts
            // still runs with an empty list. As the record is filled here, the contact id goes
            // into setPhoneNumber and the number into setStatus.
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(cursor.getColumnIndex("CONTACT_ID"));
                String contactNumber = cursor.getString(cursor.getColumnIndex("CONTACT_NUMBER"));
                contactName = cursor.getString(cursor.getColumnIndex("CONTACT_NAME"));
                // Both branches fill the record the same way, so a contact id of 0 is passed on as
                // the string "0".
                if (contactId > 0) {
                    sendContactsData = new SendContactsData();
                    sendContactsData.setSenderProfileId(PreviewActivity.preferences.getString(AppHelper.profileIdKey, null));
                    sendContactsData.setSenderPhoneNumber(PreviewActivity.preferences.getString(AppHelper.phoneNumberKey, null));
                    sendContactsData.setPhoneNumber(Integer.toString(contactId));
                    sendContactsData.setStatus(contactNumber);
                    sendContactsData.setName(contactName);
                } else {
                    sendContactsData = new SendContactsData();
                    sendContactsData.setSenderProfileId(PreviewActivity.preferences.getString(AppHelper.profileIdKey, null));
                    sendContactsData.setSenderPhoneNumber(PreviewActivity.preferences.getString(AppHelper.phoneNumberKey, null));
                    sendContactsData.setPhoneNumber(Integer.toString(contactId));
                    sendContactsData.setStatus(contactNumber);
                    sendContactsData.setName(contactName);
                }
                contacts.add(sendContactsData);
            }
            // The cursor is closed before sending, but the database stays open until
            // sendToContacts returns.
            cursor.close();
            PreviewActivity.sendToContacts(this.activity, contacts);
            this.activity.contactsDb.close();
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
            Toast toast = Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.message_sent_success), Toast.LENGTH_LONG);
            // The toast is centred with offsets of 6 and 8 pixels. It uses the application context
            // rather than the finishing activity.
            toast.setGravity(Gravity.CENTER, 6, 8);
            toast.show();
        } else if (AppHelper.isSendingContacts) {
            // A new JSONArray replaces any recipients gathered earlier, so addRecipient starts
            // from targetId alone.
            this.activity.recipientsJson = new JSONArray();
            this.activity.addRecipient(this.activity.targetId);
        } else {
            PreviewActivity.sendDefault(this.activity, this.activity.targetId);
        }
    }
}
