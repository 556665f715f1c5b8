/*
 * Opens the SQLite settings database and, when the file is first created, builds its user_info and
 * local tables with every column as TEXT; callers share one helper from getInstance.
 */
package com.torvetra.settings.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SettingsDatabaseHelper extends SQLiteOpenHelper {
	private static SettingsDatabaseHelper instance = null;

	public SettingsDatabaseHelper(Context context, int version) {
		super(context, "X_settings.db", null, version);
	}

	/**
	 * The first call fixes both the context and the schema version; later calls return that same
	 * helper and ignore their arguments.
	 */
	public static synchronized SettingsDatabaseHelper getInstance(Context ctx, int version) {
		if (instance == null) {
			instance = new SettingsDatabaseHelper(ctx, version);
		}
		return instance;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, on the first
	 * request for a database.
	 */
	@Override public void onCreate(SQLiteDatabase db) {
		String sql_user_info;
		sql_user_info = "CREATE TABLE IF NOT EXISTS " + "user_info" + "(" +
				"godin_id TEXT, " +
				"create_time TEXT, " +
				"nickname TEXT, " +
				"photo_url TEXT, " +
				"photo_md5 TEXT, " +
				"theme TEXT, " +
				"virtual_lock TEXT, " +
				"number TEXT" +
				")";
		db.execSQL(sql_user_info);

		String sql_local;
		sql_local = "CREATE TABLE IF NOT EXISTS " + "local" + "(" +
				"number TEXT, " +
				"nickname TEXT, " +
				"head_img TEXT" +
				")";
		db.execSQL(sql_local);
	}

	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
