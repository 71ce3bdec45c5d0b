/*
 * Keeps a STATUS for each pair of group user id and group id in its own SQLite database. The
 * lookup, update and delete methods all select rows by both ids together. The schema has no
 * uniqueness rule on that pair. open() must come before every other call, because the database
 * field is null until then.
 */
package com.peltavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.reelmessenger.R;

public class PrivateGroupNotificationDao {
	private PrivateGroupNotificationDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	public Context context;

	public PrivateGroupNotificationDao(Context context) {
		this.context=context;
		dbHelper = new PrivateGroupNotificationDbHelper(this, this.context,
				"PeltaViaPrivateGroupNotificationDB", null, 1);
	}

	/**
	 * Calling this twice with the same pair stores two rows; an SQLException from insertOrThrow is
	 * not caught here.
	 */
	public long insertNotification(int groupUID, int groupId,
                                   String status) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("GROUP_USER_ID",groupUID);
		contentValues.put("GROUP_ID", groupId);
		contentValues.put("STATUS", status);

		return database.insertOrThrow("PeltaViaPrivateGroupNotificationTable",
				null, contentValues);
	}

	/**
	 * Both ids must match in their own places, so (5, 7) does not find a row stored as (7, 5).
	 */
	public Cursor findByUserAndGroup(int groupUID, int groupId) {
		String[] selectionArgs = { "" + groupUID, "" + groupId };
		return database.query("PeltaViaPrivateGroupNotificationTable", null,
                "GROUP_USER_ID = ? and GROUP_ID = ?", selectionArgs, null, null,
				null);
	}

	public PrivateGroupNotificationDao open() {
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Removes every row for the pair, duplicates included, and returns the count, or 0 on error.
	 */
	public int deleteByUserAndGroup(int groupUID, int groupId) {
		int rc = 0;
		try {
			String where = "GROUP_USER_ID = ? and GROUP_ID = ?";
			String[] whereArgs = { "" + groupUID, "" + groupId };
			rc = database.delete("PeltaViaPrivateGroupNotificationTable", where,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	/**
	 * Sets STATUS on all rows of the pair; it returns 0 both when no row matches and when an
	 * exception occurs.
	 */
	public long updateStatus(int groupUID, int groupId,
                             String status) {
		long count = 0;
		try {
			String where = "GROUP_USER_ID = ? and GROUP_ID = ?";
			String[] whereArgs = { "" + groupUID, "" + groupId };
			ContentValues contentValues = new ContentValues();
			contentValues.put("STATUS",status);

			count = database.update("PeltaViaPrivateGroupNotificationTable",
					contentValues, where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public void close() {
		if (database != null) {
			if (database.isOpen()) {
				database.close();
				database = null;
			}
		}
	}

	public void clearAll() {

		try {
			if (database.delete("PeltaViaPrivateGroupNotificationTable", null,
					null) > 0) {

				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.message_clear_inbox_items),
						Toast.LENGTH_SHORT).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
