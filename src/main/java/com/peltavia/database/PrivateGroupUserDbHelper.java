package com.peltavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * used to manage version and create SQLiteDatabase for group member
 */
class PrivateGroupUserDbHelper extends SQLiteOpenHelper {
    final PrivateGroupUserDao dao;

    /**
     * initialise field dao with PrivateGroupUserDao
     * 
     * @param dao
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public PrivateGroupUserDbHelper(PrivateGroupUserDao dao,
            Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // No file is opened here. SQLiteOpenHelper creates or opens it on the first
        // getWritableDatabase call.
        super(context, name, factory, version);
        this.dao = dao;
    }

    /**
     * execute SQL command for creating table
     * 
     * @param db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This runs only when the database file is first created, so edits to this statement leave
        // an existing table unchanged. No column is unique, so duplicate members are stored as
        // separate rows.
        String sqlCommand = "CREATE TABLE IF NOT EXISTS PeltaViaPrivateGroupUserTable(_id integer PRIMARY KEY AUTOINCREMENT,CONTACT_NAME text,"
                + "IMAGE_PATH text,ROLE text,GROUP_USER_ID integer,GROUP_ID integer)";
        db.execSQL(sqlCommand);

    }

    /**
     * method for upgradation of version
     * 
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
