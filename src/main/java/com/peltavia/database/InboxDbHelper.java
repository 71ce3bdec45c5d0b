/*
 * Creates the inbox table when SQLiteOpenHelper first opens a file without tables, at version 1.
 */
package com.peltavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class InboxDbHelper extends SQLiteOpenHelper {

    final InboxDao dao;

    public InboxDbHelper(InboxDao inboxDao, Context context, String name,
                         SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        dao = inboxDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // InboxDao writes by column name, so the order of columns here does not matter;
        // TIME_IN_MILLIS is an integer so deletes by time compare as numbers.
        String PeltaViaInboxTable_DatabaseCreation = "CREATE TABLE IF NOT EXISTS PeltaViaInboxTable(_id integer PRIMARY KEY AUTOINCREMENT,CONTACT_NUMBER text,CONTACT_NAME text,IMAGE_PATH text,VIDEO_PATH text,VIDEO_THUMB_PATH text,TIME_STAMP text,STATUS text,COUNT integer,PLAY_DURATION integer,IS_DURATION integer,MESSAGE_ID integer,BLOCK_STATUS integer,VIDEO_URL text,DOWNLOAD integer,TIME_IN_MILLIS integer)";
        db.execSQL(PeltaViaInboxTable_DatabaseCreation);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
