/*
 * Builds the contacts database schema when SQLiteOpenHelper opens a file that has no tables yet.
 * It creates the contacts table and, in the same file, a SEND_VIDEO_DETAIL table.
 */
package com.peltavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ContactsDbHelper extends SQLiteOpenHelper {

    final ContactsDao dao;

    public ContactsDbHelper(ContactsDao contactsDao, Context context, String name,
                            SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        dao = contactsDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // AUTOINCREMENT keeps _id values from being reused after a delete, and IF NOT EXISTS lets
        // the statement run again without failing.
        String PeltaViaContactsTable_DatabaseCreation = "CREATE TABLE IF NOT EXISTS PeltaViaContactsTable(_id integer PRIMARY KEY AUTOINCREMENT,CONTACT_NUMBER text,CONTACT_NAME text,IMAGE_PATH text,REEL_USER integer,BLOCKED integer,STATUS text,CONTACT_ID integer,SHA1 text)";
        db.execSQL(PeltaViaContactsTable_DatabaseCreation);
        // Every column in this table is VARCHAR, so counts, times and lists are all stored with
        // text affinity.
        String SEND_VIDEO_DETAIL_DatabaseCreation = "CREATE TABLE IF NOT EXISTS SEND_VIDEO_DETAIL(  _id  INTEGER PRIMARY KEY AUTOINCREMENT ,COMPRESSEDVIDEOPATH VARCHAR ,SENDTIME VARCHAR ,SENDCONTACTNUMBERLIST VARCHAR ,SENDCONTACTIDLIST VARCHAR ,REPEATEDVIDEOCOUNT VARCHAR ," +
                "SESSIONTOKEN VARCHAR ,MYPROFILEID VARCHAR ,MYPHONENUMBER VARCHAR ,VIDEOSENDSTATUS VARCHAR ,VIDEOMODE VARCHAR ,SENDCONTACTNAME VARCHAR )";
        db.execSQL(SEND_VIDEO_DETAIL_DatabaseCreation);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
