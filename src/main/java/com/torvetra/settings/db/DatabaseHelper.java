/*
 * Creates and upgrades the settings SQLite database through one shared helper, with user_info,
 * local and five further tables. onCreate builds every table for a fresh install. onUpgrade brings
 * an older database up by adding the user_info columns and then creating the newer tables. The
 * CREATE statements use IF NOT EXISTS, so running them on a database that already has a table
 * leaves it unchanged. SQLManager and XProvider both reach the database through getInstance.
 */
package com.torvetra.settings.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLES_NAME_USER_INFO = "user_info";
    public static final String TABLES_NAME_LOCAL = "local";
    private static final String NAME = "X_settings.db";
    private static DatabaseHelper sSingleton = null;
    
    /**
     * user_info gains the token columns, and the tables vip_info, app_hidden,
     * activity_info, social_channels and qq_group_info come in. Databases of older releases carry
     * their app's version code (up to 37) as version, so this counts on from there.
     */
    private static final int VERSION = 38;

    /** The tables XProvider serves, by the name its URIs use. */
    public static final String[] TABLES = {TABLES_NAME_USER_INFO, TABLES_NAME_LOCAL, "vip_info", "app_hidden",
            "activity_info", "social_channels", "qq_group_info"};

    /** The user_info columns that releases before version 38 lack. */
    private static final String USER_INFO_COLUMNS_ADDED = "token TEXT, password TEXT, expiration TEXT, "
            + "current_time TEXT";

    public DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
    }
    
    /**
     * Synchronized so two threads calling first at once still build only one helper; later calls
     * return that helper and ignore the context they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new DatabaseHelper(context);
        }
        return sSingleton;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The schema is the eight base columns followed by USER_INFO_COLUMNS_ADDED, so a freshly
        // created table matches one that onUpgrade has extended.
        String GENERATE_TABLE_USER_INFO_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLES_NAME_USER_INFO
                + "(godin_id TEXT, "
                + "create_time TEXT, "
                + "nickname TEXT, "
                + "photo_url TEXT, "
                + "photo_md5 TEXT, "
                + "theme TEXT, "
                + "virtual_lock TEXT, "
                + "number TEXT, "
                + USER_INFO_COLUMNS_ADDED + ")";
        db.execSQL(GENERATE_TABLE_USER_INFO_SQL);
        
        String GENERATE_TABLE_LOCAL_SQL = "CREATE TABLE IF NOT EXISTS "
                + TABLES_NAME_LOCAL
                + "(number TEXT, "
                + "nickname TEXT, "
                + "head_img TEXT)";
        db.execSQL(GENERATE_TABLE_LOCAL_SQL);
        createVipAndAppTables(db);
    }

    /**
     * Shared by onCreate and onUpgrade; IF NOT EXISTS lets either one call it whether or not a
     * table is already present.
     */
    private void createVipAndAppTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS vip_info (godin_id TEXT, update_time INTEGER, "
                + "update_code INTEGER, remain_days INTEGER, valid_time TEXT, activate INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS app_hidden (package TEXT, is_show INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS activity_info (activity_id INTEGER, activity_name TEXT, "
                + "activity_photo TEXT, description TEXT, end_time TEXT, load_url TEXT, pop_photo TEXT, "
                + "share_photo TEXT, share_url TEXT, start_time TEXT, status INTEGER, title TEXT, "
                + "activity_local_photo TEXT, local_pop_photo TEXT, local_share_photo TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS social_channels (isShow INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS qq_group_info (group_key TEXT, group_number TEXT, type INTEGER)");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Splitting on comma-space gives one column definition per ALTER: "token TEXT", "password
        // TEXT", "expiration TEXT" and "current_time TEXT". SQLite's ALTER TABLE adds only one
        // column per statement.
        for (String column : USER_INFO_COLUMNS_ADDED.split(", ")) {
            db.execSQL("ALTER TABLE " + TABLES_NAME_USER_INFO + " ADD COLUMN " + column);
        }
        // Runs after the columns are added; oldVersion and newVersion are not read, so every
        // upgrade takes the same steps.
        createVipAndAppTables(db);
    }
}
