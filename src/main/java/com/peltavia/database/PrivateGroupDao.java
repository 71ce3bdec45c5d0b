/*
 * Owns the private group database and offers only open, close and a wipe of its one table. As with
 * the other DAOs, open() must be called before clearAll, or the database field is null.
 */
package com.peltavia.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.reelmessenger.R;

public class PrivateGroupDao {
	private PrivateGroupDbHelper dbHelper = null;
	private SQLiteDatabase database = null;
	public Context context;

	public PrivateGroupDao(Context context) {
		this.context=context;
		dbHelper = new PrivateGroupDbHelper(this, this.context,
				"PeltaViaPrivateGroupDB", null, 1);
	}

	public PrivateGroupDao open() {
		if (database == null) {
			database = dbHelper.getWritableDatabase();
		}
		return this;
	}

	public void close() {
		if (database != null) {
			if (database.isOpen()) {
				database.close();
				database = null;
			}
		}
	}

	/**
	 * Shows the same cleared-items string as InboxDao, and only when at least one row was deleted.
	 */
	public void clearAll() {

		try {
			if (database.delete("PeltaViaPrivateGroupTable", null, null) > 0) {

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
