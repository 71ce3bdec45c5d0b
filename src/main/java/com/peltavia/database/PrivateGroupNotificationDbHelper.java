/*
 * Creates the notification table, with just two ids and a text status, when its database file is
 * first made.
 */
package com.peltavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class PrivateGroupNotificationDbHelper extends SQLiteOpenHelper {

    final PrivateGroupNotificationDao dao;

    public PrivateGroupNotificationDbHelper(PrivateGroupNotificationDao privateGroupNotificationDao, Context context, String name,
                                            SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        dao =privateGroupNotificationDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // No index or UNIQUE constraint covers GROUP_USER_ID and GROUP_ID, so duplicate pairs are
        // allowed.
        String PrivateGroupTable_DatabaseCreation = "CREATE TABLE IF NOT EXISTS PeltaViaPrivateGroupNotificationTable(_id integer PRIMARY KEY AUTOINCREMENT,GROUP_USER_ID integer,GROUP_ID integer,STATUS text)";
        db.execSQL(PrivateGroupTable_DatabaseCreation);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
