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

import com.torvetra.settings.utils.DeviceInfo;

public class XProvider extends ContentProvider {
    public static final String AUTHORITY = "X_settings";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    private static final UriMatcher mUriMatcher;
    static {
        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(AUTHORITY, DatabaseHelper.TABLES_NAME_USER_INFO, 1);
    }
    private Context mContext;
    private DatabaseHelper mDatabaseHelper;
    
    @Override
    public boolean onCreate() {
        mContext = getContext();
        if (mContext != null) {
            openDataBase(mContext);
        }
        return false;
    }
    
    private void openDataBase(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = DatabaseHelper.getInstance(context,
                    DeviceInfo.getVersionCode(context));
        }
    }
    
    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor ret = null;
        int type;
        type = mUriMatcher.match(uri);
        SQLiteDatabase db;
        db = mDatabaseHelper.getReadableDatabase();
        switch (type) {
        case 1:
            ret = db.query(DatabaseHelper.TABLES_NAME_USER_INFO, projection,
                       selection, selectionArgs, null, null, sortOrder);
            break;
        default:
            throw new RuntimeException("uri格式不正确");
        }
        return ret;
        
    }
    
    @Nullable
    @Override
    public String getType(Uri uri) {
        int value = mUriMatcher.match(uri);
        switch(value) {
        case 1:
            return "vnd.android.cursor.dir/"+DatabaseHelper.TABLES_NAME_USER_INFO;
        }
        return null;
    }
    
    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        //先向数据库插入值，再返回附加了行号的uri对象
        SQLiteDatabase db;
        db = mDatabaseHelper.getWritableDatabase();
        long n_id = db.insert(DatabaseHelper.TABLES_NAME_USER_INFO, null, values);
        Uri uri_new = ContentUris.withAppendedId(uri, n_id);
        return uri_new;
    }
    
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db;
        db = mDatabaseHelper.getWritableDatabase();
        int n = db.update(DatabaseHelper.TABLES_NAME_USER_INFO, values, selection,
                              selectionArgs);
        //return the number of the affected rows
        return n;
    }
}
