package com.alritra.gamesdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alritra.gamesdk.api.AlriTra;

import java.util.ArrayList;

/**
 * Accounts used on this device (name, password), newest first.
 */
public class AlriTraDB extends SQLiteOpenHelper {
	static String TAG = AlriTraDB.class.getSimpleName();
	public static final String DB_NAME = "alritra_accounts.db";
	private static final String TABLE = "accounts";
	private static AlriTraDB db = null;
	private SQLiteDatabase sqlite = null;

	private AlriTraDB(Context context) {
		super(context, DB_NAME, null, 1);
		try {
			sqlite = getWritableDatabase();
		} catch (Exception e) {
			Log.e(TAG, "can not open " + DB_NAME, e);
		}
	}

	/** The accounts database of the SDK's activity; opened again if it could not be before. */
	public static synchronized AlriTraDB getDB() {
		if (db == null || !db.isDBOK()) {
			Context ctx = AlriTra.getAct();
			if (ctx != null) {
				db = new AlriTraDB(ctx.getApplicationContext());
			}
		}
		return db != null ? db : new AlriTraDB(null);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE NOT NULL, pwd TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public boolean isDBOK() {
		return sqlite != null && sqlite.isOpen();
	}

	/** All accounts, newest first: each entry {name, password}; null when the database is not open. */
	public ArrayList<String[]> getAll() {
		if (!isDBOK()) {
			return null;
		}
		ArrayList<String[]> list = new ArrayList<String[]>();
		Cursor c = sqlite.query(TABLE, new String[] { "name", "pwd" }, null, null, null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				list.add(new String[] { c.getString(0), c.getString(1) });
			}
		} finally {
			c.close();
		}
		return list;
	}

	public boolean queryUser(String name) {
		if (!isDBOK() || name == null) {
			return false;
		}
		Cursor c = sqlite.query(TABLE, new String[] { "id" }, "name = ?", new String[] { name }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * "insert": stores the account as the newest one (an existing entry of that name is replaced).
	 */
	public boolean doAction(String action, String name, String pwd) {
		if (!isDBOK() || name == null || name.length() == 0) {
			return false;
		}
		if ("insert".equals(action)) {
			sqlite.delete(TABLE, "name = ?", new String[] { name });
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("pwd", pwd);
			return sqlite.insert(TABLE, null, values) != -1;
		}
		Log.e(TAG, "unknown action " + action);
		return false;
	}
}
