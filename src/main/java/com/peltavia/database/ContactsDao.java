/*
 * Wraps one SQLite database that holds the contacts table. The constructor only builds the helper.
 * open() must run before any query or write, because each of those calls methods on the database
 * field, which is null until open() and is set back to null by close(). Reads return Cursors for
 * the caller to close. insertContact writes whole contact rows, while updateBySha1 and setBlocked
 * change selected columns of the rows that match a SHA1 or CONTACT_ID.
 */
package com.peltavia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valnovik.logging.ReelLog;

public class ContactsDao {
	private ContactsDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	public Context context;
	public final String blockedKey = "BLOCKED";
	
	
	/**
	 * Passes the file name and schema version 1 to the helper; the file is created or opened only
	 * on the first open().
	 */
	public ContactsDao(Context context) {
		this.context = context;
		dbHelper = new ContactsDbHelper(this,this.context, 
				"PeltaViaContactsDB", null, 1);		
	}

	public Cursor findAll() {
		return database.query("PeltaViaContactsTable", null, null, null, null, null, null);
	}
	
	/**
	 * The second argument is appended word for word after the table name, so it must begin with
	 * the WHERE keyword itself.
	 */
	public Cursor findByRawWhere(String tableName, String whereClauseInclusiveOfWhereKeyword) {
		return database.rawQuery("SELECT  * from " + tableName + " " + whereClauseInclusiveOfWhereKeyword,null);
	}
	/**
	 * Fetches the writable database only once, so repeated calls reuse it; it returns this so
	 * calls can chain, as in new ContactsDao(ctx).open().findAll().
	 */
	public ContactsDao open() {
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	public Cursor findByContactNumber(String contactNumber) {
		String[] selectionArgs = { contactNumber };
		return database.query("PeltaViaContactsTable", null,
				"CONTACT_NUMBER = ?", selectionArgs, null, null, null);	
	}
	
	public Cursor findByContactId(String contactId) {
		String[] selectionArgs = { contactId };
		return database.query("PeltaViaContactsTable", null,
				"CONTACT_ID = ?", selectionArgs, null, null, null);	
	}

	/**
	 * Clears the reference only after closing an open database, so a later open() gets a new
	 * connection; any failure is printed and not rethrown.
	 */
	public void close() {
		try {
			if (database != null) {
				if (database.isOpen()) {
					database.close();
					database = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * REEL_USER is an integer column, so the bound text "0" is compared as the number 0;
	 * findReelUsers and findBlocked bind "1" in the same way.
	 */
	public Cursor findNonReelUsers() {
		String[] selectionArgs = { "0" };
		return database.query("PeltaViaContactsTable", null,
				"REEL_USER = ?", selectionArgs, null, null, null);
	}
	
	public Cursor findReelUsers() {
		String[] selectionArgs = { "1" };
		return database.query("PeltaViaContactsTable", null,
				"REEL_USER = ?", selectionArgs, null, null, null);
	}
	public Cursor findBlocked() {
		String[] selectionArgs = { "1" };
		return database.query("PeltaViaContactsTable", null,
				"BLOCKED = ?", selectionArgs, null, null, null);
	}
	
	
	public long insertRow(String tableName, ContentValues contentValues){
		
		return database.insert(tableName, null, contentValues);		
	}
	
	/**
	 * An SQLException is printed and swallowed, so the caller cannot tell that the delete failed.
	 */
	public void deleteAll() {
		String deleteQuery = "delete from PeltaViaContactsTable";
		try {
			database.execSQL(deleteQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No arguments are bound, so whereClause must hold literal values; a null clause updates every
	 * row.
	 */
	public int updateRows(String tableName, ContentValues contentValues, String whereClause){

		return database.update(tableName, contentValues, whereClause, null);		
	}

	/**
	 * Any exception, including a constraint failure from insertOrThrow or an unopened database, is
	 * printed, and the method then returns 0 instead of a row id.
	 */
	public long insertContact(String contactNumber, String contactName,
			String imagePath, int reelUser,int blocked, String status,int contactId,String sha1, String caller) {
		long row = 0;
		try {

			if (contactName != null && contactName.contains("Jane")) {
				ReelLog.error(
						getClass().getSimpleName(),
						"Name " + contactName
								+ "path " + imagePath+ ", caller "+caller);
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("CONTACT_NUMBER", contactNumber);
			contentValues.put("CONTACT_NAME", contactName);
			contentValues.put("IMAGE_PATH", imagePath);
			contentValues.put("REEL_USER", reelUser);
			contentValues.put("BLOCKED", blocked);
			contentValues.put("STATUS", status);
			contentValues.put("CONTACT_ID", contactId);
			contentValues.put("SHA1",sha1);

			row = database.insertOrThrow("PeltaViaContactsTable", null,
					contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
	public long updateBySha1(String sha1, int contactId,String imagePath,String name,int reelUser) {
		long count = 0;
		try {
			String where = "SHA1 = ?";
			String[] whereArgs = { "" + sha1 };
			ContentValues contentValues = new ContentValues();
			contentValues.put("CONTACT_ID", contactId);
			contentValues.put("IMAGE_PATH", imagePath);
			contentValues.put("STATUS", name);
			contentValues.put("REEL_USER", reelUser);
			count = database.update("PeltaViaContactsTable", contentValues, where,
					whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Returns the rows changed, or 0 on error.
	 */
	public long setBlocked(String contactId, int blocked) {
		long count = 0;
		try {
			String where = "CONTACT_ID = ?";
			// CONTACT_ID is an integer column, so "42" matches rows with id 42; a null contactId
			// becomes the text "null" and matches no row, so the method returns 0.
			String[] whereArgs = { "" + contactId };
			ContentValues contentValues = new ContentValues();
			contentValues.put(blockedKey, blocked);
			count = database.update("PeltaViaContactsTable", contentValues, where,whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
