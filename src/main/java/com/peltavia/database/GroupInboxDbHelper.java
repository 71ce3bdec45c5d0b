/*
 * Builds the ReelGroupInboxDB schema for GroupInboxDao. SQLiteOpenHelper calls onCreate when the
 * dao's open() first gets a writable database and no database file exists yet, creating the one
 * table that all of the dao's queries and updates use.
 */
package com.peltavia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * contains query for create group inbox table
 * 
 */
class GroupInboxDbHelper extends SQLiteOpenHelper {
	final GroupInboxDao dao;

	/**
	 * initialise field dao with GroupInboxDao
	 * 
	 * @param dao
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public GroupInboxDbHelper(GroupInboxDao dao, Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
		this.dao = dao;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// GROUP_ID is declared text, so the string arguments the dao builds from ints are compared
		// as text.
		String sqlCommand = "CREATE TABLE IF NOT EXISTS ReelGroupInboxTable(_id integer PRIMARY KEY AUTOINCREMENT,CONTACT_NUMBER text,CONTACT_NAME text,"
				+ "IMAGE_PATH text,VIDEO_PATH text,TIME_STAMP text,STATUS text,COUNT integer,GROUP_VIDEO_THUMB text,PLAY_DURATION integer,IS_DURATION integer,"
				+ "GROUP_MESSAGE_ID integer,BLOCK_STATUS integer,GROUP_NAME text,GROUP_ID text,GROUP_IMAGE_PATH text,GROUP_VIDEO_COUNT text,GROUP_MEMBER_COUNT text,"
				+ "GROUP_DESC text,GROUP_CREATED_TIMESTAMP text,VIDEO_URL text,DOWNLOAD integer,TIME_IN_MILLIS integer)";
		db.execSQL(sqlCommand);
	}

	/**
	 * A version change keeps the existing table as it is, since this body does nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
