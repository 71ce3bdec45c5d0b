package com.peltavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.reelmessenger.R;

/**
 * used to perform various database operations on GroupInbox table of SQLite
 * database
 *
 */
public class GroupInboxDao {
	private GroupInboxDbHelper dbHelper = null;
	public Context context;
	/**
	 * Null until open(). insertMessage and the queries throw if called earlier; the update and
	 * delete methods return 0.
	 */
	private SQLiteDatabase database = null;

	/**
	 * initialize dbHelper to manipulate data of group inbox table
	 * 
	 * @param context
	 */
	public GroupInboxDao(Context context) {

		this.context = context;
		dbHelper = new GroupInboxDbHelper(this, this.context,
				"ReelGroupInboxDB", null, 1);
	}

	/**
	 * delete group message where time_in_millis is passed
	 * 
	 * @param time_in_millis
	 * @return
	 */
	public int deleteByTimeMillis(long time_in_millis) {

		int result = 0;

		try {

			// The long is bound as decimal text, e.g. 12345L as "12345". TIME_IN_MILLIS integer
			// affinity makes it compare as a number. All rows with that value are removed.
			String[] whereArgs = { time_in_millis + "" };

			result = database.delete("ReelGroupInboxTable", "TIME_IN_MILLIS = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;

	}

	/**
	 * update play duration of group message where id is passed
	 * 
	 * @param id
	 * @param play_duration
	 * @return
	 */
	public long updatePlayDuration(int id, int play_duration) {
		int result = 0;
		try {

			String[] whereArgs = { id + "" };
			ContentValues initialValues = new ContentValues();
			initialValues.put("PLAY_DURATION", play_duration);
			// Keyed by _id, while the other updates in this class use GROUP_MESSAGE_ID.
			result = this.database.update("ReelGroupInboxTable", initialValues,
					"_id = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	/**
	 * update download and video_path of group message where
	 * group_message_id is passed
	 * 
	 * @param group_message_id
	 * @param download
	 * @param video_path
	 * @return
	 */
	public long updateDownload(int group_message_id, int download,
			String video_path) {
		int result = 0;
		try {

			String[] whereArgs = { group_message_id + "" };
			ContentValues initialValues = new ContentValues();
			// DOWNLOAD and VIDEO_PATH change in a single statement, so a row never holds one new
			// value without the other.
			initialValues.put("DOWNLOAD", download);
			initialValues.put("VIDEO_PATH", video_path);
			result = this.database.update("ReelGroupInboxTable", initialValues,
					"GROUP_MESSAGE_ID = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	/**
	 * update image_path where group_message_id is passed
	 * 
	 * @param group_message_id
	 * @param image_path
	 * @return
	 */
	public long updateImagePath(int group_message_id, String image_path) {
		int result = 0;
		try {

			String[] whereArgs = { group_message_id + "" };
			ContentValues initialValues = new ContentValues();
			initialValues.put("IMAGE_PATH", image_path);
			result = this.database.update("ReelGroupInboxTable", initialValues,
					"GROUP_MESSAGE_ID = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	/**
	 * inserts message in group inbox table; reserved is not stored
	 * 
	 * @param contact_number
	 * @param contact_name
	 * @param group_id
	 * @param image_path
	 * @param video_path
	 * @param time_stamp
	 * @param status
	 * @param count
	 * @param play_duration
	 * @param is_duration
	 * @param group_message_id
	 * @param block_status
	 * @param reserved
	 * @param download
	 * @param time_in_millis
	 * @param group_video_thumb
	 * @param group_desc
	 * @return
	 */
	public long insertMessage(String contact_number, String contact_name,
			String group_id, String image_path, String video_path,
			String time_stamp, String status, int count, int play_duration,
			int is_duration, int group_message_id, int block_status,
			String reserved, int download, long time_in_millis,
			String group_video_thumb, String group_desc) {
		// GROUP_MESSAGE_ID is not checked for duplicates. A second insert adds another row, and
		// getByMessageId then returns both.
		ContentValues initialValues = new ContentValues();
		initialValues.put("CONTACT_NUMBER", contact_number);
		initialValues.put("CONTACT_NAME", contact_name);
		initialValues.put("GROUP_ID", group_id);
		initialValues.put("IMAGE_PATH", image_path);
		initialValues.put("VIDEO_PATH", video_path);
		initialValues.put("TIME_STAMP", time_stamp);
		initialValues.put("STATUS", status);
		initialValues.put("COUNT", count);
		initialValues.put("PLAY_DURATION", play_duration);
		initialValues.put("IS_DURATION", is_duration);
		initialValues.put("GROUP_MESSAGE_ID", group_message_id);
		initialValues.put("BLOCK_STATUS", block_status);
		initialValues.put("GROUP_VIDEO_THUMB", group_video_thumb);
		initialValues.put("DOWNLOAD", download);
		initialValues.put("TIME_IN_MILLIS", time_in_millis);
		initialValues.put("GROUP_DESC", group_desc);
		// Throws SQLException on failure and returns the new _id on success.
		return this.database.insertOrThrow("ReelGroupInboxTable", null,
				initialValues);
	}

	/**
	 * get group inbox messages where id is passed
	 * 
	 * @param id
	 * @return
	 */
	public Cursor getById(int id) {

		String[] whereArgs = { id + "" };

		return this.database.query("ReelGroupInboxTable", null, "_id = ?",
				whereArgs, null, null, null);
	}

	/**
	 * open database, returns GroupInboxDao
	 * 
	 * @return
	 */
	public GroupInboxDao open() {

		// Reuses an open handle. Only close() clears it.
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}

		return this;
	}

	/**
	 * get group data from table where group_message_id is passed
	 * 
	 * @param group_message_id
	 * @return
	 */
	public Cursor getByMessageId(int group_message_id) {

		String[] whereArgs = { "" + group_message_id };

		return this.database.query("ReelGroupInboxTable", null,
				"GROUP_MESSAGE_ID = ?", whereArgs, null, null, null);

	}

	/**
	 * close database
	 */
	public void close() {

		if (this.database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * delete group message where group_message_id is passed
	 * 
	 * @param group_message_id
	 * @return
	 */
	public int deleteByMessageId(int group_message_id) {

		int result = 0;

		try {

			String[] whereArgs = { group_message_id + "" };

			result = database.delete("ReelGroupInboxTable", "GROUP_MESSAGE_ID = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;

	}

	/**
	 * delete group message where id is passed
	 * 
	 * @param id
	 * @return
	 */
	public int deleteById(int id) {

		int result = 0;

		try {

			String[] whereArgs = { id + "" };

			result = database.delete("ReelGroupInboxTable", "_id = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;

	}

	/**
	 * get all data from group inbox
	 * 
	 * @return
	 */
	public Cursor getAll() {

		// Newest first, by _id. The caller must close the returned cursor.
		return this.database.query("ReelGroupInboxTable", null, null,
				null, null, null, "_id DESC");

	}

	/**
	 * get group inbox data where group id is passed
	 * 
	 * @param group_id
	 * @return
	 */
	public Cursor getByGroupId(int group_id) {

		// GROUP_ID is a text column in this table, so the number matches as its decimal string: 7
		// finds "7" but not "07".
		String[] whereArgs = { "" + group_id };

		return this.database.query("ReelGroupInboxTable", null,
				"GROUP_ID = ?", whereArgs, null, null, null);

	}

	/**
	 * clear all data from table
	 */
	public void clearAll() {
		try {
			// The toast shows only when rows were deleted, and it needs a Looper thread.
			if (database.delete("ReelGroupInboxTable", null, null) > 0) {

				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.message_clear_inbox_items),
						Toast.LENGTH_SHORT).show();
			}

		} catch (SQLException exception) {

			exception.printStackTrace();
		}

	}

}
