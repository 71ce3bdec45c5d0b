package com.peltavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.reelmessenger.R;

/**
 * used to create PrivateGroupListDbHelper, and various methods to manipulate data of group
 *
 */
public class PrivateGroupListDao {
    private PrivateGroupListDbHelper dbHelper = null;
    public Context context;
    /**
     * Null until open(). The insert and query methods throw if called earlier; updates and deletes
     * return 0.
     */
    private SQLiteDatabase database = null;

    /**
     * initialize dbHelper to manipulate data of group
     * 
     * @param context
     */
    public PrivateGroupListDao(Context context) {

        this.context = context;
        dbHelper = new PrivateGroupListDbHelper(this, this.context,
                "PeltaViaPrivateGroupListDB", null, 1);
    }

    /**
     * delete group where group_id is passed
     * 
     * @param group_id
     * @return
     */
    public int deleteByGroupId(int group_id) {
        int result = 0;

        try {
            String[] whereArgs = {group_id + ""};

            // Removes every row with this GROUP_ID. Member rows live in a separate database file
            // and are not touched.
            result = database.delete("PeltaViaPrivateGroupListTable", "GROUP_ID = ?", whereArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;

    }

    /**
     * update group name where group_id is passed
     * 
     * @param group_name
     * @param group_id
     * @return
     */
    public long updateGroupName(String group_name, int group_id) {

        int result = 0;

        try {

            String[] whereArgs = {group_id + ""};
            ContentValues values = new ContentValues();

            values.put("GROUP_NAME", group_name);

            // The row count from update is widened to long. It is 0 when the group is absent or
            // the update failed.
            result = database.update("PeltaViaPrivateGroupListTable", values,
                    "GROUP_ID = ?", whereArgs);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }

    /**
     * update group image path where group_id is passed and group_video_count
     * 
     * @param group_image_path
     * @param group_id
     * @param group_video_count
     * @return
     */
    public long updateGroupImageAndCount(String group_image_path, int group_id,
                                         int group_video_count) {

        int result = 0;

        try {

            String[] whereArgs = {group_id + ""};
            ContentValues values = new ContentValues();

            // Image path and video count change together in one statement.
            values.put("GROUP_IMAGE_PATH", group_image_path);
            values.put("GROUP_VIDEO_COUNT", group_video_count);

            result = database.update("PeltaViaPrivateGroupListTable", values,
                    "GROUP_ID = ?", whereArgs);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }

    /**
     * update group name and image path where group id is passed
     * 
     * @param group_name
     * @param group_image_path
     * @param group_id
     * @return
     */
    public long updateGroupNameAndImage(String group_name,
                                        String group_image_path, int group_id) {

        int result = 0;

        try {

            String[] whereArgs = {group_id + ""};
            ContentValues values = new ContentValues();

            // Name and image path are written in one statement, so they change together.
            values.put("GROUP_IMAGE_PATH", group_image_path);
            values.put("GROUP_NAME", group_name);

            result = database.update("PeltaViaPrivateGroupListTable", values,
                    "GROUP_ID = ?", whereArgs);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }

    /**
     * inserts group in group table
     * 
     * @param time_stamp
     * @param group_name
     * @param status
     * @param group_id
     * @param download
     * @param time_in_millis
     * @param group_image_path
     * @param group_admin_id
     * @param group_video_count
     * @param group_description
     * @return
     */
    public long insertGroup(String time_stamp, String group_name, String status,
                            String group_id, int download, long time_in_millis,
                            String group_image_path, String group_admin_id,
                            int group_video_count, String group_description) {

        // group_id and group_admin_id arrive as strings for integer columns. Numeric text such as
        // "42" is stored as 42, so getGroup(42) finds it.
        ContentValues initialValues = new ContentValues();

        initialValues.put("TIME_STAMP", time_stamp);
        initialValues.put("GROUP_ID", group_id);
        initialValues.put("GROUP_ADMIN_ID", group_admin_id);
        initialValues.put("STATUS", status);
        initialValues.put("DOWNLOAD", download);
        initialValues.put("GROUP_NAME", group_name);
        initialValues.put("GROUP_DESCRIPTION", group_description);
        initialValues.put("GROUP_VIDEO_COUNT", group_video_count);
        initialValues.put("TIME_IN_MILLIS", time_in_millis);
        initialValues.put("GROUP_IMAGE_PATH", group_image_path);

        // Failures propagate as SQLException. No uniqueness check, so the same group inserted
        // twice appears twice.
        return this.database.insertOrThrow("PeltaViaPrivateGroupListTable", null,
                initialValues);
    }

    /**
     * returns PrivateGroupListDao which contains opened database
     * 
     * @return
     */
    public PrivateGroupListDao open() {
        // A second call reuses the open handle. close() resets it for reopening.
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }

        return this;
    }

    /**
     * get group data where group id is passed
     * 
     * @param group_id
     * @return
     */
    public Cursor getGroup(int group_id) {
        // Same query as getGroupById.
        String[] whereArgs = {"" + group_id};

        return this.database.query("PeltaViaPrivateGroupListTable", null,
                "GROUP_ID = ?", whereArgs, null, null, null);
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
     * get all data from group table
     * 
     * @return
     */
    public Cursor getAll() {

        // Newest first, by _id. The caller must close the cursor.
        return this.database.query("PeltaViaPrivateGroupListTable", null, null,
                null, null, null, "_id DESC");
    }

    /**
     * get group data where group id is passed
     * 
     * @param group_id
     * @return
     */
    public Cursor getGroupById(int group_id) {

        String[] whereArgs = {"" + group_id};

        return this.database.query("PeltaViaPrivateGroupListTable", null,
                "GROUP_ID = ?", whereArgs, null, null, null);
    }

    /**
     * clear all data from table
     */
    public void clearAll() {
        try {
            // The toast shows only when rows were deleted, and it needs a Looper thread.
            if (database.delete("PeltaViaPrivateGroupListTable", null, null) > 0) {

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
