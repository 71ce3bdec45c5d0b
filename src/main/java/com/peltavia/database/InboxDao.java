/*
 * Stores received video messages in their own SQLite database and reads them back as Cursors.
 * open() must come first, because every method uses the database field, which is null before
 * open() and after close(). Updates and deletes catch every exception and return 0. insertVideo
 * lets an SQLException from insertOrThrow reach the caller. Rows are addressed by MESSAGE_ID, by
 * the row _id, or by TIME_IN_MILLIS.
 */
package com.peltavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.reelmessenger.R;

public class InboxDao {
	private InboxDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	public Context context;

	public InboxDao(Context context) {
		this.context = context;
		dbHelper = new InboxDbHelper(this, this.context, "PeltaViaInboxDB",
				null, 1);
	}

	/**
	 * Returns the new row _id; videoThumbUrl is stored in the VIDEO_THUMB_PATH column.
	 */
	public long insertVideo(String contactNumber, String contactName,
			String imagePath, String videoPath, String timeStamp,
			String status, int count, int play_duration, int is_duration,
			int message_id, int block_status, String video_url, int download,
			long timeInMillis, String videoThumbUrl) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("CONTACT_NUMBER", contactNumber);
		contentValues.put("CONTACT_NAME", contactName);
		contentValues.put("IMAGE_PATH", imagePath);
		contentValues.put("VIDEO_PATH", videoPath);
		contentValues.put("TIME_STAMP", timeStamp);
		contentValues.put("STATUS", status);
		contentValues.put("COUNT", count);
		contentValues.put("PLAY_DURATION", play_duration);
		contentValues.put("IS_DURATION", is_duration);
		contentValues.put("MESSAGE_ID", message_id);
		contentValues.put("BLOCK_STATUS", block_status);
		contentValues.put("VIDEO_URL", video_url);
		contentValues.put("DOWNLOAD", download);
		contentValues.put("TIME_IN_MILLIS", timeInMillis);
		contentValues.put("VIDEO_THUMB_PATH", videoThumbUrl);

		return database.insertOrThrow("PeltaViaInboxTable", null, contentValues);
	}

	/**
	 * Sorts by _id descending, so the row inserted last comes first, for example ids 3, 2, 1.
	 */
	public Cursor findAll() {
		return database.query("PeltaViaInboxTable", null, null, null, null,
				null, "_id DESC");
	}

	/**
	 * MESSAGE_ID has no unique constraint, so the cursor may hold several rows.
	 */
	public Cursor findByMessageId(int message_id) {
		String[] selectionArgs = { "" + message_id };
		return database.query("PeltaViaInboxTable", null, "MESSAGE_ID = ?",
				selectionArgs, null, null, null);
	}

	public Cursor findById(int id) {
		String[] selectionArgs = { "" + id };
		return database.query("PeltaViaInboxTable", null, "_id = ?",
				selectionArgs, null, null, null);
	}

	public InboxDao open() {
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	/**
	 * Unlike ContactsDao.close, this method catches nothing, so a failure while closing reaches
	 * the caller.
	 */
	public void close() {
		if (database != null) {
			if (database.isOpen()) {
				database.close();
				database = null;
			}
		}
	}

	/**
	 * Sets DOWNLOAD on every row with this MESSAGE_ID and returns how many rows changed, or 0 on
	 * any error.
	 */
	public long updateDownload(int message_id, int down_load) {
		long count = 0;
		try {
			String where = "MESSAGE_ID = ?";
			String[] whereArgs = { "" + message_id };
			ContentValues contentValues = new ContentValues();
			contentValues.put("DOWNLOAD", down_load);
			count = database.update("PeltaViaInboxTable", contentValues, where,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public long updateDownloadAndPath(int message_id, int down_load,
			String path) {
		long count = 0;
		try {
			String where = "MESSAGE_ID = ?";
			String[] whereArgs = { "" + message_id };
			ContentValues contentValues = new ContentValues();
			contentValues.put("DOWNLOAD", down_load);
			contentValues.put("VIDEO_PATH", path);
			count = database.update("PeltaViaInboxTable", contentValues, where,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Keyed by the row _id, not MESSAGE_ID.
	 */
	public long updatePlayDuration(int _id, int playDuration) {
		long count = 0;
		try {
			String where = "_id = ?";
			String[] whereArgs = { "" + _id };
			ContentValues contentValues = new ContentValues();
			contentValues.put("PLAY_DURATION", playDuration);
			count = database.update("PeltaViaInboxTable", contentValues, where,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * The value is bound as text, for example 1500 as "1500", and compared as a number with the
	 * integer column; every row with exactly that time is removed.
	 */
	public int deleteByTimeInMillis(long timeInMillis) {
		int rc = 0;
		try {
			String where = "TIME_IN_MILLIS = ?";
			String[] whereArgs = { "" + timeInMillis };
			rc = database.delete("PeltaViaInboxTable", where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	public int deleteById(int id) {
		int rc = 0;
		try {
			String where = "_id = ?";
			String[] whereArgs = { "" + id };
			rc = database.delete("PeltaViaInboxTable", where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rc;
	}

	/**
	 * A null where clause deletes every row and returns the count. The toast appears only when
	 * that count is above zero, so an empty table shows nothing. Only SQLException is caught, so a
	 * null database still throws.
	 */
	public void clearAll() {

		try {
			if (database.delete("PeltaViaInboxTable", null, null) > 0) {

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
