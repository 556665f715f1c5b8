/*
 * Stores per-thread progress of downloads in the filedownlog table, one row per download path and
 * thread id. Each method opens and closes its own database, so calls are independent.
 * updateDownloadLength only changes rows that insertDownloadLog created, so a path's rows must be
 * inserted before progress is written.
 */
package com.torvetra.settings.utils;

import app.apps.DownloadDbHelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadDao {

    private	DownloadDbHelper	dbHelper;

    public DownloadDao (Context context) {
        dbHelper = new DownloadDbHelper(context);
    }

    /**
     * Maps thread id to downloaded length for one path; it is empty when no rows match, and if a
     * thread id repeats, the last row read wins.
     */
    public Map<Integer, Integer> getDownloadLengths (String downpath) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select threadid, downlength from filedownlog where downpath=?"
                , new String[]{downpath});

        Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        while (cursor.moveToNext()) {
            map.put(cursor.getInt(0), cursor.getInt(1));
        }

        cursor.close();
        db.close();

        return map;
    }

    public void updateDownloadLength (String downpath, int threadid, int downlength) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Changes zero rows, without any error, when that path and thread were never inserted.
        db.execSQL("update filedownlog set downlength=? where downpath=? and threadid=?",
                new Object[]{downlength, downpath, threadid});

        db.close();
    }

    public void insertDownloadLog (String downpath, Map<Integer, Integer> map) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // All inserts share one transaction, so a failure leaves no partial set; the finally block
        // rolls back unless setTransactionSuccessful was reached.
        db.beginTransaction();

        try {
            Iterator<Map.Entry<Integer, Integer>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Integer> entry = iter.next();
                db.execSQL("insert into filedownlog(downpath, threadid, downlength) values(?,?,?)",
                        new Object[]{downpath, entry.getKey(), entry.getValue()});
            }

            db.setTransactionSuccessful();
        }finally {
            db.endTransaction();
        }

        db.close();
    }

    public void deleteDownloadLog (String downpath) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from filedownlog where downpath=?", new Object[]{downpath});

        db.close();
    }

}
