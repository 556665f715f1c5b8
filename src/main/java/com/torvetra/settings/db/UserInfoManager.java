/*
 * Keeps the user's profile as one row in the user_info table. saveUserInfo inserts or overwrites
 * that row, and clearUserInfo deletes it. Each call fetches the shared helper, passing the version
 * from DeviceInfo.getVersionCode, and opens a writable database.
 */
package com.torvetra.settings.db;


import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.DeviceInfo;

public class UserInfoManager {
	private static UserInfoManager instance;
	/**
	 * Read once from SettingsApplication when the manager is constructed.
	 */
	Context context = SettingsApplication.getInstance();

	public static UserInfoManager getInstance() {
		if (instance == null)
			instance = new UserInfoManager();
		return instance;
	}

	public void saveUserInfo(String godin_id, String create_time, String nickname, String photo_url,
			String photo_md5, String theme, String virtual_lock) {
		final SQLiteDatabase db = SettingsDatabaseHelper.getInstance(context, DeviceInfo.getVersionCode(context))
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("godin_id", godin_id);
		values.put("create_time", create_time);
		values.put("nickname", nickname);
		values.put("photo_url", photo_url);
		values.put("photo_md5", photo_md5);
		values.put("theme", theme);
		values.put("virtual_lock", virtual_lock);
		// The phone number is not a parameter; it is read from AccountPrefs each time the row is
		// saved.
		values.put("number", AccountPrefs.getPrefs().getString("PHONE_NUMBER", ""));

		// Only one row is kept: insert when empty, otherwise overwrite it
		Cursor cursor = db.query("user_info", null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				db.insert("user_info", null, values);
			} else {
				// With no where clause, every row is overwritten, so the table stays at one row as
				// long as only this method writes it.
				db.update("user_info", values, null, null);
			}
			cursor.close();
		}
	}

	public void clearUserInfo() {
		final SQLiteDatabase db = SettingsDatabaseHelper.getInstance(context, DeviceInfo.getVersionCode(context))
				.getWritableDatabase();
		Cursor cursor = db.query("user_info", null, null, null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// The null where clause removes all rows; on an empty table the count check skips
				// the delete entirely.
				if (cursor.moveToFirst()) { db.delete("user_info", null, null); }
			}
			cursor.close();
		}
	}

}
