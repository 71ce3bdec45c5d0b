/*
 * Holds one queued video send as string fields and maps it to and from rows of the
 * SEND_VIDEO_DETAIL table through ContactsDao, matching rows by compressed video path.
 * toContentValues gives the column mapping used by both insertRecord and updateByVideoPath, and
 * loadByVideoPath reads the same columns back. Each database method opens its own ContactsDao.
 * toString gives a log line with the session token masked.
 */
package com.valnovik.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnovik.logging.ReelLog;
import com.peltavia.database.ContactsDao;

public class SendVideoDetail {

    /**
     * Fields default to empty strings, with "0" for the repeat count and the send status;
     * loadByVideoPath returns these values when no row matches.
     */
    public String compressedVideoPath = "";
    public String sendTime = "";
    public String sendContactNumbers = "";
    public String sendContactIds = "";
    public String repeatedVideoCount = "0";
    public String sessionToken = "";
    public String myProfileId = "";
    public String myPhoneNumber = "";
    public String videoSendStatus = "0";
    public String sendContactName = "";
    public String videoMode = "";

    public SendVideoDetail() {

    }

    /**
     * Reads only the argument, not this object, so any instance can map any detail; every column
     * is set, so an update overwrites the whole row.
     */
    public ContentValues toContentValues(SendVideoDetail pMessage) {
        ContentValues values = new ContentValues();
        values.put("COMPRESSEDVIDEOPATH", pMessage.compressedVideoPath);
        values.put("SENDTIME", pMessage.sendTime);
        values.put("SENDCONTACTNUMBERLIST", pMessage.sendContactNumbers);
        values.put("SENDCONTACTIDLIST", pMessage.sendContactIds);
        values.put("REPEATEDVIDEOCOUNT", pMessage.repeatedVideoCount);
        values.put("SESSIONTOKEN", pMessage.sessionToken);
        values.put("MYPROFILEID", pMessage.myProfileId);
        values.put("MYPHONENUMBER", pMessage.myPhoneNumber);
        values.put("VIDEOSENDSTATUS", pMessage.videoSendStatus);
        values.put("SENDCONTACTNAME", pMessage.sendContactName);
        values.put("VIDEOMODE", pMessage.videoMode);

        return values;
    }

    /**
     * Returns a new detail filled from matching rows. With several matches the fields come from
     * the last row read; with none, or after an exception, the defaults or partly set fields are
     * returned.
     */
    public SendVideoDetail loadByVideoPath(Context context, String pVideoPath) {
        ReelLog.debug("SendVideoDetail", "getCurrentSendVideoDetail pVideoPath = " + pVideoPath);

        // Quotes in the path are doubled so they stay inside the SQL string literal
        String escapedPath = pVideoPath == null ? null : pVideoPath.replace("'", "''");
        // Example: the path /v/it's.mp4 gives WHERE COMPRESSEDVIDEOPATH = '/v/it''s.mp4', and a
        // null path becomes the text 'null'. This form includes the WHERE keyword, unlike the
        // condition built in updateByVideoPath.
        String wherecondition = "WHERE COMPRESSEDVIDEOPATH" +
                " = '" + escapedPath + "'";

        ContactsDao mDbHelper = new ContactsDao(context);
        mDbHelper.open();

        Cursor cursor = null;

        SendVideoDetail sendVideoDetail = new SendVideoDetail();
        try {

            cursor = mDbHelper.findByRawWhere("SEND_VIDEO_DETAIL", wherecondition);

            // A null cursor falls through to the final return with the default fields.
            if (cursor != null) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    sendVideoDetail.compressedVideoPath = cursor.getString(cursor.getColumnIndexOrThrow("COMPRESSEDVIDEOPATH"));
                    sendVideoDetail.sendTime = cursor.getString(cursor.getColumnIndexOrThrow("SENDTIME"));

                    sendVideoDetail.sendContactNumbers = cursor.getString(cursor.getColumnIndexOrThrow("SENDCONTACTNUMBERLIST"));
                    sendVideoDetail.sendContactIds = cursor.getString(cursor.getColumnIndexOrThrow("SENDCONTACTIDLIST"));
                    sendVideoDetail.repeatedVideoCount = cursor.getString(cursor.getColumnIndexOrThrow("REPEATEDVIDEOCOUNT"));
                    sendVideoDetail.sessionToken = cursor.getString(cursor.getColumnIndexOrThrow("SESSIONTOKEN"));
                    sendVideoDetail.myProfileId = cursor.getString(cursor.getColumnIndexOrThrow("MYPROFILEID"));
                    sendVideoDetail.myPhoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("MYPHONENUMBER"));
                    sendVideoDetail.videoSendStatus = cursor.getString(cursor.getColumnIndexOrThrow("VIDEOSENDSTATUS"));
                    sendVideoDetail.sendContactName = cursor.getString(cursor.getColumnIndexOrThrow("SENDCONTACTNAME"));
                    sendVideoDetail.videoMode = cursor.getString(cursor.getColumnIndexOrThrow("VIDEOMODE"));
                    cursor.moveToNext();
                }
                cursor.close();
                return sendVideoDetail;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            mDbHelper.close();
        }
        return sendVideoDetail;
    }

    /**
     * Writes every column of pMessage into the rows whose path matches; failures are logged and
     * the method returns normally.
     */
    public void updateByVideoPath(Context context, String pVideoPath, SendVideoDetail pMessage) {
        try {
            ReelLog.debug("SendVideoDetail", "updateSendVideoDetails pVideoPath = " + pVideoPath);

            ContactsDao mDbHelper = new ContactsDao(context);
            mDbHelper.open();

            // Quotes in the path are doubled so they stay inside the SQL string literal
            String escapedPath = pVideoPath == null ? null : pVideoPath.replace("'", "''");
            // This is a bare condition without WHERE, for example COMPRESSEDVIDEOPATH ='/v/a.mp4'.
            String wherecondition = "COMPRESSEDVIDEOPATH " + "=" + "'" + escapedPath + "'";

            mDbHelper.updateRows("SEND_VIDEO_DETAIL",
                    this.toContentValues(pMessage), wherecondition);

            mDbHelper.close();
        } catch (Exception ex) {
            ReelLog.error("SendVideoDetail", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized on this instance only, so calls made through different instances are not
     * serialized. Nothing checks for an existing row with the same path, so after repeated inserts
     * loadByVideoPath returns the values of whichever matching row is read last.
     */
    public synchronized void insertRecord(SendVideoDetail pMessage, Context pContext) {
        ContactsDao mDbHelper = new ContactsDao(pContext);

        try {
            mDbHelper.open();
            mDbHelper.insertRow("SEND_VIDEO_DETAIL", this.toContentValues(pMessage));
            mDbHelper.close();
        } catch (Exception ex) {
            ReelLog.error("SendVideoDetail", ex.getMessage());
            ex.printStackTrace();
        } finally {
            mDbHelper.close();
        }
    }

    @Override
    public String toString() {
        // The session token is masked because this text is written to the log
        return "Path = " + this.compressedVideoPath + ", profile ID =  " + this.myProfileId + ", sessionToken =  " + (this.sessionToken != null ? "***" : null) + ", sendCOntactList =  " + this.sendContactNumbers;

    }
}
