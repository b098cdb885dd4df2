/*
 * Keeps the settings in a one-table SQLite database opened through SQLiteOpenHelper, which runs
 * onCreate the first time a handle is requested. Callers insert the row once and update it
 * afterwards. UpdateData has no WHERE clause, so it rewrites every row in SETTINGS. getData
 * returns every row as a Cursor for the caller to read and close.
 */
package com.infosys.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * Keeps the user's settings (name, phone number, device id, location service) in one row of the
 * SETTINGS table.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "s4_settings.db";
	private static final String TABLE = "SETTINGS";

	public DataBaseHelper(Context context)
	{
		// Version 1 with no cursor factory. Raising the version would call onUpgrade, which leaves
		// the schema unchanged.
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, USERNAME TEXT,"
				+ " PHONENUMBER TEXT, DEVICEID TEXT, LOCSERVICE TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** Makes the database and its table where they don't exist yet. */
	public void createDataBase() throws IOException
	{
		// Asking for a writable handle is what runs onCreate on a fresh install. The handle itself
		// is not kept.
		getWritableDatabase();
	}

	public Cursor getData()
	{
		return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE, null);
	}

	/** Returns 1 when the row was added. */
	public int InsertData(String phone, String name, String deviceId, String locService)
	{
		// insert returns -1 on failure, so any new row id maps to 1 and a failure maps to 0.
		return getWritableDatabase().insert(TABLE, null, values(phone, name, deviceId, locService)) != -1 ? 1 : 0;
	}

	/** Returns 1 when the stored row was changed. */
	public int UpdateData(String phone, String name, String deviceId, String locService)
	{
		// A null where clause updates all rows. On an empty table nothing changes and 0 is
		// returned, so a first save must go through InsertData.
		return getWritableDatabase().update(TABLE, values(phone, name, deviceId, locService), null, null) > 0 ? 1 : 0;
	}

	/**
	 * The keys must match the column names in onCreate. ID is not set here and comes from
	 * AUTOINCREMENT.
	 */
	private ContentValues values(String phone, String name, String deviceId, String locService)
	{
		ContentValues values = new ContentValues();
		values.put("PHONENUMBER", phone);
		values.put("USERNAME", name);
		values.put("DEVICEID", deviceId);
		values.put("LOCSERVICE", locService);
		return values;
	}
}
