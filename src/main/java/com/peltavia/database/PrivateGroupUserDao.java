package com.peltavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.reelmessenger.R;

/**
 * used to create a dbHelper, and various methods to manipulate user data in group
 *
 */
public class PrivateGroupUserDao {
    /**
     * Each dao owns its own helper and database file. The database field stays null until open()
     * is called, and every method below goes through it.
     */
    private PrivateGroupUserDbHelper dbHelper = null;
    public Context context;
    private SQLiteDatabase database = null;

    /**
     * initialize dbHelper to manipulate user data
     * 
     * @param context
     */
    public PrivateGroupUserDao(Context context) {

        this.context = context;
        // File name and schema version 1 are fixed here. The helper's onCreate builds the table on
        // the first open().
        dbHelper = new PrivateGroupUserDbHelper(this, this.context,
                "PeltaViaPrivateGroupUserDB", null, 1);
    }

    /**
     * update image path where user id is passed
     * 
     * @param group_user_id
     * @param image_path
     * @return
     */
    public long updateImagePath(int group_user_id, String image_path) {
        int result = 0;

        try {

            // The id is bound as text. SQLite applies the column's integer affinity, so "12"
            // matches a stored 12.
            String[] whereArgs = { group_user_id + "" };
            ContentValues values = new ContentValues();

            values.put("IMAGE_PATH", image_path);

            // Returns the number of rows changed, 0 when no member has this id. Any failure,
            // including a call before open(), is printed and also yields 0.
            result = database.update("PeltaViaPrivateGroupUserTable", values,
                    "GROUP_USER_ID = ?", whereArgs);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * inserts details of a contact in group
     * 
     * @param contactName
     * @param image_path
     * @param group_user_id
     * @param group_id
     * @param role
     * @return
     */
    public long insertUser(String contactName, String image_path,
            int group_user_id, int group_id, String role) {

        ContentValues initialValues = new ContentValues();
        initialValues.put("CONTACT_NAME", contactName);
        initialValues.put("IMAGE_PATH", image_path);
        initialValues.put("GROUP_USER_ID", group_user_id);
        initialValues.put("GROUP_ID", group_id);
        initialValues.put("ROLE", role);

        // Failures here propagate as SQLException and are not caught. On success the new _id is
        // returned. Nothing is unique, so inserting the same member twice adds a second row.
        return this.database.insertOrThrow("PeltaViaPrivateGroupUserTable",
                null, initialValues);
    }

    /**
     * get user details by group id
     * 
     * @param group_id
     * @return
     */
    public Cursor getUsersByGroup(int group_id) {
        // Only rows whose ROLE is exactly "user" are returned. getByGroup returns every role.
        String[] whereArgs = { group_id + "", "user" };
        return this.database.query("PeltaViaPrivateGroupUserTable",
                null, "GROUP_ID = ? and ROLE = ?", whereArgs, null, null, null);
    }

    /**
     * get user by group id and user id
     * 
     * @param group_id
     * @param group_user_id
     * @return
     */
    public Cursor getByUserAndGroup(int group_id, int group_user_id) {
        // Arguments follow the placeholder order: user id first, then group id, which is the
        // reverse of the parameter order.
        String[] whereArgs = { group_user_id + "", group_id + "" };
        return this.database.query("PeltaViaPrivateGroupUserTable",
                null, "GROUP_USER_ID = ? and GROUP_ID = ?", whereArgs, null, null, null);
    }

    /**
     * return PrivateGroupUserDao where database is opened
     * 
     * @return
     */
    public PrivateGroupUserDao open() {
        // A second open() reuses the same handle. close() resets the field so the next open()
        // reconnects.
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }

        return this;
    }

    public Cursor getByGroup(int group_id) {

        String[] whereArgs = { "" + group_id };

        return this.database.query("PeltaViaPrivateGroupUserTable", null,
                "GROUP_ID = ?", whereArgs, null, null, null);
    }

    /**
     * close database
     */
    public void close() {

        // Checking for null and isOpen lets close() run twice, or before open(), without error.
        if (this.database != null && database.isOpen()) {
            database.close();
            database = null;
        }
    }

    /**
     * user is deleted where user_id is passed
     * 
     * @param group_user_id
     * @return
     */
    public int deleteByUserId(int group_user_id) {

        int result = 0;

        try {
            String[] whereArgs = { group_user_id + "" };

            result = database.delete("PeltaViaPrivateGroupUserTable", "GROUP_USER_ID = ?", whereArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;

    }

    /**
     * delete all users of a group where group_id is passed
     * 
     * @param group_id
     * @return
     */
    public int deleteGroupMembers(int group_id) {

        int result = 0;

        try {
            String[] whereArgs = { group_id + "" };

            result = database.delete("PeltaViaPrivateGroupUserTable", "GROUP_ID = ?", whereArgs);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;

    }

    /**
     * delete all users from user table
     */
    public void clearAll() {
        try {
            // The toast shows only when at least one row was removed. Toast.makeText needs a
            // thread with a Looper.
            if (database.delete("PeltaViaPrivateGroupUserTable", null, null) > 0) {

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
