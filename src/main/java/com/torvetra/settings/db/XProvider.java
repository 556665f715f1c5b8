/*
 * Exposes the settings database as a ContentProvider under the X_settings authority, with one URI
 * path for each table name in DatabaseHelper.TABLES. Every operation maps the URI to its table
 * through table(), which rejects unknown paths. It then passes the caller's selection and values
 * to SQLite unchanged. Writes notify observers of the exact URI used. Queries on user_info are
 * widened by a left join, so each user row carries its vip_info fields.
 */
package com.torvetra.settings.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;


public class XProvider extends ContentProvider {
    public static final String AUTHORITY = "X_settings";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final UriMatcher mUriMatcher;
    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        for (int i = 0; i < DatabaseHelper.TABLES.length; i++) {
            mUriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLES[i], i);
        }
    }
    /**
     * USING (godin_id) merges the key into one column. A user with no vip_info row still comes
     * back, with the VIP columns null.
     */
    private static final String USER_INFO_WITH_VIP = DatabaseHelper.TABLES_NAME_USER_INFO
            + " LEFT JOIN vip_info USING (godin_id)";
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    
    @Override
    public boolean onCreate() {
        // Every other method uses mDatabaseHelper and mContext, so they rely on this call having
        // found a context.
        mContext = getContext();
        if (mContext != null) {
            openDataBase(mContext);
        }
        return false;
    }
    
    private void openDataBase(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = DatabaseHelper.getInstance(context);
        }
    }
    
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db;
        db = mDatabaseHelper.getReadableDatabase();
        String table = table(uri);
        if (DatabaseHelper.TABLES_NAME_USER_INFO.equals(table)) {
            // The user's VIP columns (remain_days, valid_time, update_time, update_code) are read
            // with the user but kept, as they are written, in vip_info.
            table = USER_INFO_WITH_VIP;
        }
        // No GROUP BY or HAVING is applied. When the table is user_info, projection and selection
        // may also name vip_info columns.
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * The table the URI names; any other URI is refused.
     */
    private static String table(Uri uri) {
        int type = mUriMatcher.match(uri);
        if (type == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("uri格式不正确: " + uri);
        }
        return DatabaseHelper.TABLES[type];
        
    }
    
    @Nullable
    @Override
    public String getType(Uri uri) {
        int value = mUriMatcher.match(uri);
        // Each table reports a directory MIME type, for example vnd.android.cursor.dir/local.
        // Unknown URIs give null here rather than the exception that table() throws.
        return value == UriMatcher.NO_MATCH ? null : "vnd.android.cursor.dir/" + DatabaseHelper.TABLES[value];
    }
    
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        //先向数据库插入值，再返回附加了行号的uri对象
        SQLiteDatabase db;
        db = mDatabaseHelper.getWritableDatabase();
        long n_id = db.insert(table(uri), null, values);
        Uri uri_new = ContentUris.withAppendedId(uri, n_id);
        mContext.getContentResolver().notifyChange(uri, null);
        return uri_new;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of deleted rows; observers are notified even when that number is
        // zero.
        int n = mDatabaseHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        mContext.getContentResolver().notifyChange(uri, null);
        return n;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        db = mDatabaseHelper.getWritableDatabase();
        int n = db.update(table(uri), values, selection,
                              selectionArgs);
        mContext.getContentResolver().notifyChange(uri, null);
        //return the number of the affected rows
        return n;
    }
}
