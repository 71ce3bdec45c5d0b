package com.peltavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * used to manage version and create SQLiteDatabase table for Sentbox module
 * 
 */
class SentboxDbHelper extends SQLiteOpenHelper {
	final SentboxDao dao;

	/**
	 * initialise field dao with SentboxDao
	 * 
	 * @param dao
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public SentboxDbHelper(SentboxDao dao, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The database file is created or opened lazily, on the dao's first open().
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

		// Runs only when PeltaViaSentboxDB is first created. TIME_STAMP1 is plain text with no
		// uniqueness, even though the dao uses it as an update key.
		String sqlCommand = "CREATE TABLE IF NOT EXISTS PeltaViaSentboxTable(_id integer PRIMARY KEY AUTOINCREMENT,"
				+ "CONTACT_NUMBER text,CONTACT_NAME text,IMAGE_PATH text,VIDEO_PATH text,STATUS1 text,TIME_STAMP1 text,STATUS2 text,"
				+ "TIME_STAMP2 text,MESSAGE_STATUS_ID integer,SEND_STATUS integer,CONTACT_ID text,VIDEO_COUNT integer)";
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
