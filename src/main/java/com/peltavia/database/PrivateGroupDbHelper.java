/*
 * Creates the private group table when its database file is first opened with no tables, at
 * version 1.
 */
package com.peltavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PrivateGroupDbHelper extends SQLiteOpenHelper {

    final PrivateGroupDao dao;

    public PrivateGroupDbHelper(PrivateGroupDao privateGroupDao, Context context, String name,
                                SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        dao =privateGroupDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Each row holds sender and video fields together with GROUP_ID and GROUP_NAME;
        // AUTOINCREMENT keeps _id values from being reused.
        String PrivateGroupTable_DatabaseCreation = "CREATE TABLE IF NOT EXISTS PeltaViaPrivateGroupTable(_id integer PRIMARY KEY AUTOINCREMENT,CONTACT_NUMBER text,CONTACT_NAME text,IMAGE_PATH text,VIDEO_PATH text,TIME_STAMP text,STATUS text,GROUP_ID integer,VIDEO_URL text,VIDEO_THUMB_URL text,DOWNLOAD integer,TIME_IN_MILLIS integer,GROUP_NAME text)";
        db.execSQL(PrivateGroupTable_DatabaseCreation);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
