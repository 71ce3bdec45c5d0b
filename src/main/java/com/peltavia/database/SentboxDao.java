package com.peltavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.reelmessenger.R;

/**
 * used to perform various database operations of Sentbox table
 *
 */
public class SentboxDao {
	private SentboxDbHelper dbHelper = null;
	public Context context;
	/**
	 * Stays null until open(). Methods that catch Exception return 0 if called before open(); the
	 * others throw.
	 */
	private SQLiteDatabase database = null;

	/**
	 * initialize dbHelper to manipulate data of Sentbox table
	 * 
	 * @param context
	 */
	public SentboxDao(Context context) {

		this.context = context;
		dbHelper = new SentboxDbHelper(this, this.context,
				"PeltaViaSentboxDB", null, 1);
	}

	/**
	 * delete data where id is passed from Sentbox table
	 * 
	 * @param id
	 * @return
	 */
	public int deleteById(int id) {
		int result = 0;

		try {
			String[] whereArgs = { id + "" };

			// _id comes from AUTOINCREMENT, so a deleted id is never reused. Returns 0 when
			// nothing matched or the delete failed.
			result = database.delete("PeltaViaSentboxTable", "_id = ?", whereArgs);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;

	}

	/**
	 * update STATUS2,TIME_STAMP2 columns of Sentbox table where
	 * message_status_id is passed
	 * 
	 * @param message_status_id
	 * @param time_stamp2
	 * @return
	 */
	public long markWatched(int message_status_id, String time_stamp2) {

		int result = 0;
		try {

			String[] whereArgs = { message_status_id + "" };
			ContentValues initialValues = new ContentValues();
			// STATUS2 is always set to the literal "Watched". Every row sharing this
			// MESSAGE_STATUS_ID is updated, and the count is returned.
			initialValues.put("STATUS2", "Watched");
			initialValues.put("TIME_STAMP2", time_stamp2);

			result = this.database.update("PeltaViaSentboxTable", initialValues,
					"MESSAGE_STATUS_ID = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * upadate column SEND_STATUS of Sentbox table where time_stamp1 is passed
	 * 
	 * @param time_stamp1
	 * @param send_status
	 * @return
	 */
	public long updateSendStatus(String time_stamp1, int send_status) {

		int result = 0;
		try {

			// Rows are keyed by the TIME_STAMP1 text, so all rows with an equal stamp change
			// together. A null stamp becomes the text "null" and does not match SQL NULL.
			String[] whereArgs = { time_stamp1 + "" };
			ContentValues initialValues = new ContentValues();
			initialValues.put("SEND_STATUS", send_status);

			result = this.database.update("PeltaViaSentboxTable", initialValues,
					"TIME_STAMP1 = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * update VIDEO_PATH column data where time_stamp1 is passed
	 * 
	 * @param time_stamp1
	 * @param video_path
	 * @return
	 */
	public long updateVideoPath(String time_stamp1, String video_path) {

		int result = 0;
		try {

			String[] whereArgs = { time_stamp1 + "" };
			ContentValues initialValues = new ContentValues();
			initialValues.put("VIDEO_PATH", video_path);

			// Uses the same TIME_STAMP1 key as updateSendStatus. Returns rows changed, or 0 on
			// failure.
			result = this.database.update("PeltaViaSentboxTable", initialValues,
					"TIME_STAMP1 = ?", whereArgs);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

	/**
	 * inserts message in Sentbox table
	 * 
	 * @param contact_number
	 * @param contact_name
	 * @param image_path
	 * @param video_path
	 * @param status1
	 * @param time_stamp1
	 * @param status2
	 * @param time_stamp2
	 * @param message_status_id
	 * @param send_status
	 * @param contact_id
	 * @param video_count
	 * @return
	 */
	public long insertMessage(String contact_number, String contact_name,
			String image_path, String video_path, String status1,
			String time_stamp1, String status2, String time_stamp2,
			int message_status_id, int send_status, String contact_id,
			int video_count) {

		// AUTOINCREMENT ids start at 1, so a returned 0 marks an insert that raised SQLException.
		// Other exceptions, such as the one from a call before open(), are not caught.
		long result = 0;
		try {

			ContentValues initialValues = new ContentValues();
			initialValues.put("CONTACT_NUMBER", contact_number);
			initialValues.put("CONTACT_NAME", contact_name);
			initialValues.put("IMAGE_PATH", image_path);
			initialValues.put("VIDEO_PATH", video_path);
			initialValues.put("STATUS1", status1);
			initialValues.put("TIME_STAMP1", time_stamp1);
			initialValues.put("STATUS2", status2);
			initialValues.put("TIME_STAMP2", time_stamp2);
			initialValues.put("MESSAGE_STATUS_ID", message_status_id);
			initialValues.put("SEND_STATUS", send_status);
			initialValues.put("CONTACT_ID", contact_id);
			initialValues.put("VIDEO_COUNT", video_count);
			result = this.database.insertOrThrow("PeltaViaSentboxTable", null,
					initialValues);

		} catch (SQLException exception) {

			exception.printStackTrace();
		}

		return result;
	}

	/**
	 * open database and returns SentboxDao
	 * 
	 * @return
	 */
	public SentboxDao open() {
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}

		return this;
	}

	/**
	 * close database
	 */
	public void close() {
		try {
			if (this.database != null && database.isOpen()) {
				database.close();
				database = null;
			}
		} catch (Exception exception) {

			exception.printStackTrace();
		}

	}

	/**
	 * get all data from Sentbox table
	 * 
	 * @return
	 */
	public Cursor getAll() {

		// Returns the newest rows first, since _id only grows. The caller owns the cursor and must
		// close it.
		return this.database.query("PeltaViaSentboxTable", null, null,
				null, null, null, "_id DESC");
	}

	/**
	 * delete all data from Sentbox table
	 */
	public void clearAll() {
		try {

			// The toast shows only when rows were deleted, and it needs a Looper thread.
			if (database.delete("PeltaViaSentboxTable", null, null) > 0) {

				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.message_clear_sentbox_items),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception exception) {

			exception.printStackTrace();
		}
	}
}
