package com.torvetra.settings.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLES_NAME_USER_INFO = "user_info";
    public static final String TABLES_NAME_LOCAL = "local";
    private static final String NAME = "X_settings.db";
    private static DatabaseHelper sSingleton = null;
    
    public DatabaseHelper(Context context, int version) {
        super(context, NAME, null, version);
    }
    
    public static synchronized DatabaseHelper getInstance(Context context, int version) {
        if (sSingleton == null) {
            sSingleton = new DatabaseHelper(context, version);
        }
        return sSingleton;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        String GENERATE_TABLE_USER_INFO_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLES_NAME_USER_INFO
                + "(godin_id TEXT, "
                + "create_time TEXT, "
                + "nickname TEXT, "
                + "photo_url TEXT, "
                + "photo_md5 TEXT, "
                + "theme TEXT, "
                + "virtual_lock TEXT, "
                + "number TEXT)";
        db.execSQL(GENERATE_TABLE_USER_INFO_SQL);
        
        String GENERATE_TABLE_LOCAL_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLES_NAME_LOCAL
                + "(number TEXT, "
                + "nickname TEXT, "
                + "head_img TEXT)";
        db.execSQL(GENERATE_TABLE_LOCAL_SQL);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
