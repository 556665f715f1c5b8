/*
 * Writes the signed-in user's profile and a local contact card straight into the settings database
 * through the shared DatabaseHelper. Each table here is kept as a single logical row. A write
 * first queries the table, inserts when the table is empty and otherwise updates every row, since
 * it gives no WHERE clause. Deletion clears the whole user_info table.
 */
package com.torvetra.settings.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.VirtualUserInfo;
import com.torvetra.settings.utils.XSharePreference;

public class SQLManager {
    private static SQLManager instance;
    
    public static SQLManager getInstance () {
        if (instance == null) {
            instance = new SQLManager();
        }
        return instance;
    }
    
    /**
     * Read once, when the singleton is built, so SettingsApplication must already exist by the
     * first getInstance call.
     */
    Context context = SettingsApplication.getInstance();
    
    public void insertUser_info(String godin_id, String create_time, String nickname, String photo_url, String photo_md5,
            String theme, String virtual_lock) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("godin_id", godin_id);
        contentValues.put("create_time", create_time);
        contentValues.put("nickname", nickname);
        contentValues.put("photo_url", photo_url);
        contentValues.put("photo_md5", photo_md5);
        contentValues.put("theme", theme);
        contentValues.put("virtual_lock", virtual_lock);
        // The phone number comes from shared preferences rather than from a parameter, and is an
        // empty string when none is stored.
        contentValues.put("number", XSharePreference.getSharePreference().getString("PHONE_NUMBER", ""));
        Cursor cursor = db.query("user_info", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                db.insert("user_info", null, contentValues);
            } else {
                // A null WHERE clause updates every row, which here is the one stored profile.
                db.update("user_info", contentValues, null, null);
            }
            cursor.close();
        }
    }
    
    public void deleteUser_info () {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query("user_info", null, null, null, null, null, null);
        // Nothing is deleted when the table is empty; otherwise all rows go at once.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                db.delete("user_info", null, null);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }
    
    public void insertLocal (VirtualUserInfo userInfo) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues contentValues  = new ContentValues();
        contentValues.put("number", userInfo.getNumber());
        contentValues.put("nickname", userInfo.getNickname());
        byte[] head_img = userInfo.getPhotobyte();
        // The photo bytes are stored as Base64 text because head_img is a TEXT column;
        // Base64.DEFAULT also wraps the output with line breaks every 76 characters.
        String head_img_s =  new String(Base64.encodeToString(head_img, Base64.DEFAULT));
        contentValues.put("head_img", head_img_s);
        // Uses the same insert-or-update pattern as insertUser_info, so the local table holds a
        // single card.
        Cursor cursor = db.query("local", null, null, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                db.insert("local", null, contentValues);
            } else {
                db.update("local", contentValues, null, null);
            }
            cursor.close();
        }
        
    }
}
