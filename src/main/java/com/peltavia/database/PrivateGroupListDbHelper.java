package com.peltavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * used to manage version and create SQLiteDatabase for group module and its
 * member
 *
 */
class PrivateGroupListDbHelper extends SQLiteOpenHelper {
    final PrivateGroupListDao dao;

    /**
     * initialise field dao with PrivateGroupListDao
     * 
     * @param dao
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public PrivateGroupListDbHelper(PrivateGroupListDao dao, Context context,
                             String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The database file is created or opened on the dao's first open(), not here.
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

        // Runs only when PeltaViaPrivateGroupListDB is first created. GROUP_ID and GROUP_ADMIN_ID
        // are integer columns, so numeric text from the dao is stored as integers. No column is
        // unique.
        String sqlCommand = "CREATE TABLE IF NOT EXISTS PeltaViaPrivateGroupListTable(_id integer PRIMARY KEY AUTOINCREMENT,"
                + "TIME_STAMP text,STATUS text,GROUP_ID integer,GROUP_ADMIN_ID integer,GROUP_IMAGE_PATH text, GROUP_VIDEO_COUNT integer,"
                + "DOWNLOAD integer,TIME_IN_MILLIS integer,"
                + "GROUP_NAME text,GROUP_DESCRIPTION text)";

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
