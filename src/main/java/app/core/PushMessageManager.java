/*
 * Reads and updates push messages kept by a content provider at a fixed URI, through a shared
 * instance created on first use. queryMessages returns every message, ordered by the time column
 * descending, and copies each row field by field into a SystemMessage. Other calls count unread
 * rows, mark one row read or delete one row by id. The unread flag is matched as the text "1" and
 * written as "0". Errors in querying, counting and deleting are logged and become an empty or
 * partial list, -1, or no change.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torvetra.settings.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PushMessageManager {
    /**
     * Column names used by the queries, the update and fillMessage. They are non-final statics, so
     * reassigning one affects every call.
     */
    public static class MessageColumns {
        public static String columnId = "ID";
        public static String columnTitle = "title";
        public static String columnText = "text";
        public static String columnCustom = "custom";
        public static String columnTime = "time";
        public static String columnUrl = "url";
        public static String columnOpenedActivity = "openedActivity";
        public static String columnKey1 = "key1";
        public static String columnValue1 = "value1";
        public static String columnKey2 = "key2";
        public static String columnValue2 = "value2";
        public static String columnKey3 = "key3";
        public static String columnValue3 = "value3";
        public static String columnUnRead = "unRead";
        public static String columnType = "type";
    }

    private Uri uri = Uri.parse("content://com.torvetra_space.pushMessage/messages");
    private static PushMessageManager instance = null;
    private static final String TAG = "PushMessageCPUtil";

    /**
     * Creates the shared instance on the first call; it holds no state apart from the fixed URI.
     */
    public static PushMessageManager getInstance() {
        if (instance == null)
            instance = new PushMessageManager();
        return instance;
    }

    /**
     * Counts rows whose unRead column equals "1". It returns -1 when the provider yields no cursor
     * or the query throws, so a negative result means the count is unknown, not zero.
     */
    public int getUnreadCount(Context cxt) {
        Cursor cursor = null;
        try {
            String[] messagesProjection = new String[]{
                    MessageColumns.columnId,
                    MessageColumns.columnUnRead,
            };
            // Only the id and unread columns are fetched because only the row count is used.
            cursor = cxt.getContentResolver().query(uri, messagesProjection, MessageColumns.columnUnRead + "= ?", new String[]{"1"}, null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        } finally {
            // The cursor is closed in finally, which also covers the early return of the count.
            if (cursor != null)
                cursor.close();
        }
        return -1;
    }

    /**
     * Expects the cursor to be on a row with all fifteen listed columns present. A missing column
     * gives index -1, the read then throws, and queryMessages catches it and keeps the messages
     * read so far.
     */
    private void fillMessage(Cursor cursor, SystemMessage msg) {
        int id = cursor.getInt(cursor.getColumnIndex(MessageColumns.columnId));
        String title = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnTitle));
        String text = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnText));
        String custom = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnCustom));
        String time = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnTime));
        String url = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnUrl));
        String openedActivity = cursor
                .getString(cursor
                        .getColumnIndex(MessageColumns.columnOpenedActivity));
        String key1 = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnKey1));
        String value1 = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnValue1));
        String key2 = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnKey2));
        String value2 = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnValue2));
        String key3 = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnKey3));
        String value3 = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnValue3));
        String unRead = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnUnRead));
        String type = cursor.getString(cursor
                .getColumnIndex(MessageColumns.columnType));
        // Only the id is read as an int; unRead, type and time are copied as the provider's
        // strings.
        msg.setId(id);
        msg.setTitle(title);
        msg.setText(text);
        msg.setCustom(custom);
        msg.setTime(time);
        msg.setUrl(url);
        msg.setOpenedActivity(openedActivity);
        msg.setKey1(key1);
        msg.setValue1(value1);
        msg.setKey2(key2);
        msg.setValue2(value2);
        msg.setKey3(key3);
        msg.setValue3(value3);
        msg.setUnRead(unRead);
        msg.setType(type);
    }

    /**
     * Writes "0" to the unread column of the row with this id, turning the int into a string for
     * the selection argument. Unlike the other calls, a provider exception here is not caught and
     * reaches the caller.
     */
    public void markAsRead(Context cxt, int id) {
        ContentValues cv = new ContentValues();
        cv.put(MessageColumns.columnUnRead, "0");
        cxt.getContentResolver().update(uri, cv, MessageColumns.columnId + "=?", new String[]{"" + id});
    }

    /**
     * Deletes the rows whose id equals the given string and logs how many were removed; an
     * exception is logged rather than thrown.
     */
    public void deleteById(Context cxt, String id) {
        try {
            int count = cxt.getContentResolver().delete(uri, MessageColumns.columnId + "=?", new String[]{id});
            LogUtils.e(TAG, "删除成功" + count);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }

    /**
     * Formats the current time in the default time zone as year-month-day hours:minutes:seconds on
     * a 24-hour clock.
     */
    public String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Returns every message in descending order of the time column. On a null cursor or an error
     * the list is empty or partial, never null.
     */
    public ArrayList<SystemMessage> queryMessages(Context cxt) {
        Cursor cursor = null;
        ArrayList<SystemMessage> messages = new ArrayList<>();
        try {
            cursor = cxt.getContentResolver().query(uri, null, null, null, MessageColumns.columnTime + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SystemMessage systemMessage = new SystemMessage();
                    fillMessage(cursor, systemMessage);
                    messages.add(systemMessage);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return messages;
    }
}
