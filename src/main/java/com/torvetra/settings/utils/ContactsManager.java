/*
 * Reads contacts from content providers under the com.torvetra authorities into ContactInfo lists,
 * each tagged with a one-letter sort key, and moves matching call log rows into a second call log
 * provider. getInstance stores the context that every instance method except getLauncherContactId
 * reads, so it has to be called first. getCalllogsToImport loads contacts with remarks, finds call
 * log rows whose number equals one of each contact's phones, and marks each collected row id in a
 * static map so later runs skip it. insertCalllogs writes those rows to the com.torvetra.call_log
 * provider and only then deletes them from the source call log.
 */
package com.torvetra.settings.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.torvetra.settings.bean.CalllogItem;
import com.torvetra.settings.bean.ContactInfo;
import com.torvetra.settings.bean.ContactsContractOutUri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ContactsManager {
    private static ContactsManager instance = null;
    private String tag = "ContactsManager";
    /**
     * Replaced on every getInstance call, so all query methods go through whichever context was
     * passed most recently, and it is held statically for the life of the process.
     */
    private static Context appContext;
    /**
     * Columns for the per-phone-row query in getContactsWithPhones; PHOTO_ID is read there only to
     * decide whether a photo stream is worth opening.
     */
    String[] contactProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DATA
            ,ContactsContract.CommonDataKinds.Phone.PHOTO_ID};

    String[] simpleProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    /**
     * Builds the single instance on the first call only, but stores the given context on every
     * call. The map pre-fill runs just once, together with the first construction.
     */
    public static ContactsManager getInstance(Context context) {
        appContext=context;
        if (instance == null) {
            instance = new ContactsManager();
            // mark the first call log ids as not yet imported
            for(long li=0;li<10000; li++) {
                // A false entry acts the same as a missing one, because the skip test in
                // getCalllogsToImport matches only Boolean.TRUE; ids of 10000 and above are simply
                // absent until they are collected.
                importedCalllogs.put(li,false);
            }
        }
        return instance;
    }

    /**
     * Takes the first character, upper-cased, and keeps it only if it is an ASCII letter;
     * otherwise the bucket is "#". For example "zoe" gives "Z" and "9lives" gives "#". The input
     * must have at least one character, or substring throws.
     */
    private String getSortLetter(String firstLetter) {
        String sortLetter = firstLetter.substring(0, 1).toUpperCase();
        if (!sortLetter.matches("[A-Z]")) {
            sortLetter = "#";
        }
        return sortLetter;
    }

    /**
     * True only for a character in the CJK Unified Ideographs range U+4E00 to U+9FA5. Callers use
     * it to send such names through PinyinHelper before taking the sort letter.
     */
    private boolean isChinese(char c) {
        String str=String.valueOf(c);
        return	str.matches("[\u4E00-\u9FA5]");
    }

    /**
     * Looks up the contact row whose name_raw_contact_id equals the given id and returns its _id.
     * It returns 0 when the cursor is null or empty.
     */
    public Long getLauncherContactId(Context context,Long launcherRawContactId){
        LogUtils.d(tag,"getLauncherContactByLauncherRawContactId in:"+launcherRawContactId);
        long contact_id=0;
        String[]args={String.valueOf(launcherRawContactId)};
        Uri uri=Uri.parse("content://com.torvetra.contacts/contacts");
        // Uses the context passed in rather than the stored appContext, so this method works even
        // before getInstance has been called.
        Cursor cursor= context.getContentResolver().query(uri,null,"name_raw_contact_id=?",args,null);
        if(cursor!=null&&cursor.getCount()>0){
            if(cursor.moveToFirst()){
                // Only the first matching row is used, read as an int and widened to long.
                contact_id=cursor.getInt(cursor.getColumnIndex("_id"));
                LogUtils.d(tag,"getLauncherContactByLauncherRawContactId cursor null"+contact_id);
            }
        }
        else{
            LogUtils.d(tag,"getLauncherContactByLauncherRawContactId cursor null");
        }
        if(cursor!=null)
            cursor.close();
        return contact_id;
    }

    /**
     * Walks phone data rows sorted by CONTACT_ID and folds consecutive rows that share an id into
     * one ContactInfo holding all of that contact's numbers, its photo and its note. Any exception
     * is logged and whatever has been collected so far is returned, which may be unsorted if the
     * failure came before the sort.
     */
    public ArrayList<ContactInfo> getContactsWithPhones() {
        Cursor phoneCursor =null;
        Cursor contactCursor = null;
        ArrayList<ContactInfo>  contacts= new ArrayList<ContactInfo>();
        ContactInfo contactInfo=null;

        // -1 acts as a sentinel so that the first row always starts a new ContactInfo, assuming
        // real contact ids are never -1.
        long latestContactid = -1;
        ArrayList<String>  phoneslist = new ArrayList<String>();

        try {
            phoneCursor = appContext.getContentResolver()
                    .query(ContactsContractOutUri.CommonDataKindPhoneContentUri, contactProjection, null, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            if (phoneCursor != null && phoneCursor.getCount() > 0) {

                while (phoneCursor.moveToNext()) {
                    String name = phoneCursor.getString(phoneCursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    String sortKey = phoneCursor
                            .getString(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY));
                    // Only the first character of the primary sort key decides whether the whole
                    // key is converted to pinyin; getSortLetter then reduces the result to a
                    // single bucket letter.
                    char c=sortKey.charAt(0);
                    if(isChinese(c)){
                        sortKey = PinyinHelper.getInstance().toPinyin(sortKey);
                    }
                    sortKey=getSortLetter(sortKey);

                    long contactId = phoneCursor
                            .getLong(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    String phone = phoneCursor
                            .getString(phoneCursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    // Grouping depends on the CONTACT_ID sort order of the query. For example,
                    // rows with ids 5, 5, 7 give two entries: contact 5 with two phones and
                    // contact 7 with one. Photo, note, name and sort key come from the first row
                    // of each group only.
                    if (contactId != latestContactid) {
                        contactInfo =new ContactInfo();
                        phoneslist = new ArrayList<String>();
                        phoneslist.add(phone);

                        //获取联系人头像
                        int phoneindex = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));
                        // A PHOTO_ID of 0 is taken to mean no photo, so the photo stream is opened
                        // only for non-zero ids. The bytes are copied fully into memory by
                        // readStream.
                        if(phoneindex!=0){
                            Uri uri = Uri.parse("content://com.torvetra.convert.android.contacts/contacts/"+contactId);
                            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(appContext.getContentResolver(),  uri);
                            if (input != null) {
                                contactInfo.setPhoto(readStream(input));
                            }
                        }
                        //获取联系人备注
                        String[] noteArgs = new String[]{contactId+"", ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
                        Uri noteUri = Uri.withAppendedPath(Uri.parse("content://com.torvetra.convert.android.contacts"),ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
                        // One note lookup per contact, matching both the contact id and the note
                        // MIME type; when no note row exists the remark stays an empty string.
                        contactCursor = appContext.getContentResolver().query(noteUri, null, ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Note.MIMETYPE + " = ?", noteArgs, null);
                        String note = "";
                        if (contactCursor != null && contactCursor.moveToFirst()) {
                            note = contactCursor.getString(contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                        }
                        if (contactCursor != null) {
                            contactCursor.close();
                        }
                        contactInfo.setRemark(note);
                        contactInfo.setSortKey(sortKey);
                        contactInfo.setContactPhones(phoneslist);
                        contactInfo.setName(name);
                        contactInfo.setContactId(contactId);
                        contacts.add(contactInfo);
                        LogUtils.d(tag,"bucunzai");
                        latestContactid = contactId;
                    } else {
                        // phoneslist is the same list object already attached to contactInfo, so
                        // adding to it updates that contact; the setter call then re-assigns the
                        // same reference.
                        phoneslist.add(phone);
                        contactInfo.setContactPhones(phoneslist);
                    }
                }
            }
            if(contacts != null){
                Collections.sort(contacts, new ContactComparator());
            }

        } catch (Exception e) {
            LogUtils.d(tag, "Exception");
            e.printStackTrace();
        } finally {
            // Closes both cursors on every path. contactCursor has already been closed inside the
            // loop, so this covers only an exception thrown between its query and its close.
            if (phoneCursor != null){
                phoneCursor.close();
            }
            if (contactCursor != null) {
                contactCursor.close();
            }
        }
        return contacts;
    }

    /**
     * Copies the stream into a byte array in chunks of up to 4096 bytes until read returns -1. For
     * example, a 10000-byte photo could arrive as reads of 4096, 4096 and 1808 bytes. The stream
     * is read to its end but not closed here.
     */
    public byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        return outSteam.toByteArray();
    }

    /**
     * Lists every contact id, then issues one data query per contact and fills name, sort key,
     * phones and photo according to each row's MIME type. Rows with other MIME types are ignored.
     * The result is sorted with ContactComparator.
     */
    public ArrayList<ContactInfo> getContacts() {
        Uri uri = Uri.withAppendedPath(Uri.parse("content://com.torvetra.contacts"), "contacts");

        ContentResolver resolver = appContext.getContentResolver();
        Cursor contactsCursor = null;
        ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
        // Only the id column is needed here; each contact's details come from its own /data
        // sub-URI below.
        contactsCursor = resolver.query(uri, new String[]{ContactsContract.Data._ID}, null, null, null);
        Cursor cursor = null;
        if (contactsCursor != null) {
            while (contactsCursor.moveToNext()) {
                ContactInfo contactInfo = new ContactInfo();
                // 获取id
                int rawId = contactsCursor.getInt(0);
                contactInfo.setContactId(rawId);
                // 获取每个Contact中详细资料
                Uri dataUri = Uri.parse("content://com.torvetra.contacts/" + "contacts/" + rawId + "/data");
                cursor = resolver.query(dataUri, new String[]{ContactsContract.Data.DATA1, ContactsContract.Data.DATA15, ContactsContract.Data.MIMETYPE}, null, null, null);
                String name = "";
                ArrayList<String> phones = new ArrayList<>();
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String data = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                        // A StructuredName row sets both the name and the sort letter. If a
                        // contact has several such rows, the last one processed wins.
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                            // 获取联系人姓名
                            contactInfo.setName(data);
                            name = data;

                            String sortKey;
                            // data must be non-empty here, since charAt(0) and getSortLetter both
                            // need a first character.
                            if(isChinese(data.charAt(0))){
                                sortKey = PinyinHelper.getInstance().toPinyin(data);
                            }else{
                                sortKey = data;
                            }
                            sortKey=getSortLetter(sortKey);
                            contactInfo.setSortKey(sortKey);
                            LogUtils.d(tag,"name:"+name+",sortKey:"+sortKey);
                        } else if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            // 获取联系人电话
                            phones.add(data);
                            // Every phone row appends to the same list and re-sets it, so the
                            // contact ends up with all of its numbers in row order.
                            contactInfo.setContactPhones(phones);
                            LogUtils.d(tag,"phone:"+data);
                        } else if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)) {
                             //获取联系人小头像
                            contactInfo.setPhoto(cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15)));
                            LogUtils.d(tag,"phone:"+data);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                contacts.add(contactInfo);
            }
            if (contactsCursor != null) {
                contactsCursor.close();
            }
        }
        if(contacts != null){
            Collections.sort(contacts, new ContactComparator());
        }
        return contacts;
    }

    /**
     * Works like getContacts, but also attaches each contact's note as its remark and logs every
     * sorted entry. If the contact query returns no rows, it returns an empty list without
     * building anything.
     */
    public ArrayList<ContactInfo> getContactsWithRemarks() {
        Uri uri = Uri.withAppendedPath(Uri.parse("content://com.torvetra.contacts"),"contacts");
        ContentResolver perferredResolver =appContext.getContentResolver();
        Cursor contactsCursor = null;
        Cursor noteCursor = null;
        ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
        contactsCursor = perferredResolver.query(uri,new String[]{ContactsContract.Data._ID}, null, null, null);
        Cursor cursor = null;
        // The count check means an empty provider skips the loop, the sort and the logging
        // altogether.
        if (contactsCursor != null && contactsCursor.getCount() > 0) {
            while (contactsCursor.moveToNext()) {
                ContactInfo contactInfo =new ContactInfo();
                // 获取id
                int rawId = contactsCursor.getInt(0);
                contactInfo.setContactId(rawId);
                // 获取每个Contact中详细资料
                Uri dataUri = Uri.parse("content://com.torvetra.contacts/"+"contacts/"+rawId+"/data");
                cursor = perferredResolver.query(dataUri,new String[]{ContactsContract.Data.DATA1,ContactsContract.Data.DATA15,ContactsContract.Data.MIMETYPE}, null, null, null);

                ArrayList<String> phones = new ArrayList<>();
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String data = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
                        if (cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                            // 获取联系人姓名
                            contactInfo.setName(data);

                            String sortKey;
                            if(isChinese(data.charAt(0))){
                                sortKey = PinyinHelper.getInstance().toPinyin(data);
                            }else{
                                sortKey = data;
                            }
                            sortKey=getSortLetter(sortKey);
                            contactInfo.setSortKey(sortKey);
                            LogUtils.d(tag,"name:"+data);
                        }
                        else if(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            // 获取联系人电话
                            phones.add(data);
                            contactInfo.setContactPhones(phones);
                            LogUtils.d(tag,"phone:"+data);
                        }
                        //获取联系人小头像
                        else if(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)).equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)){
                            contactInfo.setPhoto(cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data.DATA15)));
                            LogUtils.d(tag,"photo:"+data);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }

                //获取联系人备注
                String[] noteArgs = new String[]{rawId + "", ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};
                // Notes are fetched from the provider-wide data table filtered by contact id and
                // note MIME type, not from the per-contact URI used above.
                Uri noteUri = Uri.parse("content://com.torvetra.contacts/data");
                noteCursor = appContext.getContentResolver().query(noteUri, null, ContactsContract.CommonDataKinds.Note.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Note.MIMETYPE + " = ?", noteArgs, null);
                String note = "";
                // Only the first matching note row is used; a contact without a note gets an empty
                // remark.
                if (noteCursor != null && noteCursor.moveToFirst()) {
                    note = noteCursor.getString(noteCursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                }
                if(noteCursor != null){
                    noteCursor.close();
                }
                contactInfo.setRemark(note);
                contacts.add(contactInfo);
            }

            if (contactsCursor != null) {
                contactsCursor.close();
            }

            if(contacts != null){
                Collections.sort(contacts, new ContactComparator());
            }

			// Calls getPhones().size() for every contact, so each entry is expected to have a
			// phone list set by this point.
			for(int i=0;i<contacts.size();i++){
				LogUtils.d(tag,"size:"+contacts.size()+",name:"+contacts.get(i).getName()+",phonesize:"+contacts.get(i).getPhones().size()+",contactid:"+contacts.get(i).getContactId());
			}

        }
        return contacts;
    }

    /**
     * Maps a call log _id to true once that row has been collected. Being static, it keeps its
     * entries for the whole process, so a row collected in one call to getCalllogsToImport is
     * skipped in every later call.
     */
    private static HashMap<Long,Boolean> importedCalllogs = new HashMap<Long, Boolean>();
    private static int counter = 0;
    public static ArrayList<Cursor> cursors = new ArrayList<>();

    /**
     * Issues one delete per item, matching the source call log row by its _id alone.
     */
    public void deleteCalllogs(ArrayList<CalllogItem> listsToDelete) {
        for (CalllogItem item : listsToDelete) {
            String[] deleteSelectArgs = {String.valueOf(item.get_id())};
            appContext.getContentResolver().delete(ContactsContractOutUri.CallsUri,
                    CallLog.Calls._ID + "=?", deleteSelectArgs);
        }
    }

    /**
     * For each contact phone, with spaces removed, it queries the source call log for rows with
     * exactly that number and builds a CalllogItem named after the contact. Each collected id is
     * marked in importedCalllogs, so it is returned at most once per process.
     */
    public ArrayList<CalllogItem> getCalllogsToImport(){
        ArrayList<ContactInfo> mContacts=getContactsWithRemarks();
        // Returns null rather than an empty list when there are no contacts; insertCalllogs checks
        // for both cases.
        if(mContacts == null||mContacts.size()==0){
            return null;
        }
        Cursor cursor = null;
        ArrayList<CalllogItem> listCalllog = new ArrayList<CalllogItem>();
        try {
            String[] projection = new String[]{
                    CallLog.Calls._ID,
                    CallLog.Calls.NUMBER,
                    CallLog.Calls.DATE,
                    CallLog.Calls.DURATION,
                    CallLog.Calls.TYPE,
                    CallLog.Calls.NEW,
                    CallLog.Calls.CACHED_NAME,
                    CallLog.Calls.CACHED_NUMBER_TYPE,
                    CallLog.Calls.CACHED_NUMBER_LABEL};

            // Contacts with an empty phone list match neither branch and are skipped.
            for(int a=0;a<mContacts.size();a++){
                if(mContacts.get(a).getPhones().size()==1){
                    // Spaces are stripped before matching. For example, "555 0100" is searched as
                    // "5550100"; a call log row stored with any other formatting, such as dashes
                    // or a country prefix, will not match.
                    String[] deleteSelectArgs = {mContacts.get(a).getPhones().get(0).replace(" ","")};
                    // The previous number's cursor is done with before the next query.
                    if (cursor != null) {
                        cursor.close();
                    }
                    cursor = appContext.getContentResolver().query(ContactsContractOutUri.CallsUri,
                            projection,
                            CallLog.Calls.NUMBER + "=?",
                            deleteSelectArgs,
                            null);
                    LogUtils.d(tag, "getPhones().size() == 1 phone---->>>" + mContacts.get(a).getPhones().get(0).replace(" ", ""));
                    if (cursor != null&&cursor.getCount()>0) {
                        while (cursor.moveToNext()) {
                            CalllogItem calllogItem = new CalllogItem();
                            long _id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                            LogUtils.d(tag, "isImportCalllog.get(_id):" + String.valueOf(importedCalllogs.get(_id)));

                            // If two contacts share a number, the second query returns the same
                            // ids, which are skipped here, so the entry keeps the name of the
                            // contact that comes first in sorted order.
                            if (Boolean.TRUE.equals(importedCalllogs.get(_id)))
                            {
                                continue;
                            }

                            String number = cursor.getString(cursor.getColumnIndex(
                                    CallLog.Calls.NUMBER));
                            long date = cursor.getLong(cursor.getColumnIndex(
                                    CallLog.Calls.DATE));
                            long duration = cursor
                                    .getLong(cursor
                                            .getColumnIndex(CallLog.Calls.DURATION));
                            int type = cursor
                                    .getInt(cursor
                                            .getColumnIndex(CallLog.Calls.TYPE));
                            // The name comes from the matched contact, not from the call log's
                            // cached name column.
                            String name = mContacts.get(a).getName();
                            int number_type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));
                            String number_label = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL));

                            calllogItem.set_id(_id);
                            calllogItem.setNumber(number);
                            calllogItem.setDate(date);
                            calllogItem.setDuration(duration);
                            calllogItem.setType(type);
                            calllogItem.setName(name);
                            calllogItem.setNumber_type(number_type);
                            calllogItem.setNumber_label(number_label);
                            LogUtils.d(tag, "number=" + number);

                            // Marked before the item is added, and the mark is not undone if a
                            // later step throws, so a row that fails partway stays marked for the
                            // rest of the process.
                            importedCalllogs.put(_id, true);

                            listCalllog.add(calllogItem);
                        }
                    } else {
                        LogUtils.d(tag, "!!!!!!!!!!!cursor != null&&cursor.getCount()>0");
                    }
                }
                else if(mContacts.get(a).getPhones().size()>1){
                    // Same logic as the single-phone branch, run once per number, and the same id
                    // skip applies across a contact's own numbers.
                    for(int b=0;b<mContacts.get(a).getPhones().size();b++){
                        String[] deleteSelectArgs = { mContacts.get(a).getPhones().get(b).replace(" ","") };
                        if (cursor != null) {
                            cursor.close();
                        }
                        cursor = appContext.getContentResolver().query(ContactsContractOutUri.CallsUri,
                                projection,
                                CallLog.Calls.NUMBER + "=?",
                                deleteSelectArgs,
                                null);
                        if (cursor != null&&cursor.getCount()>0) {
                            while (cursor.moveToNext()) {
                                CalllogItem calllogItem = new CalllogItem();
                                long _id = cursor.getLong(cursor.getColumnIndex(CallLog.Calls._ID));
                                if (Boolean.TRUE.equals(importedCalllogs.get(_id))) {
                                    continue;
                                }

                                String number = cursor.getString(cursor.getColumnIndex(
                                        CallLog.Calls.NUMBER));
                                long date = cursor.getLong(cursor.getColumnIndex(
                                        CallLog.Calls.DATE));
                                long duration = cursor
                                        .getLong(cursor
                                                .getColumnIndex(CallLog.Calls.DURATION));
                                int type = cursor
                                        .getInt(cursor
                                                .getColumnIndex(CallLog.Calls.TYPE));
                                String name = mContacts.get(a).getName();
                                int number_type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_TYPE));
                                String number_label = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL));

                                calllogItem.set_id(_id);
                                calllogItem.setNumber(number);
                                calllogItem.setDate(date);
                                calllogItem.setDuration(duration);
                                calllogItem.setType(type);
                                calllogItem.setName(name);
                                calllogItem.setNumber_type(number_type);
                                calllogItem.setNumber_label(number_label);

                                importedCalllogs.put(_id, true);

                                listCalllog.add(calllogItem);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan, and the items collected up to that point are still
            // returned.
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listCalllog;
    }

    /**
     * Copies each collected call log row into the com.torvetra.call_log provider, then deletes the
     * originals. The deletes run only after the whole insert loop finishes, so an exception during
     * inserting leaves every source row in place.
     */
    public void insertCalllogs(){
        ArrayList<CalllogItem> listsToDelete=getCalllogsToImport();
        // Covers both the null result (no contacts) and an empty list (no new matching rows).
        if(listsToDelete == null||listsToDelete.size() == 0) return ;

        LogUtils.d(tag, "insertCalllogIntoInternal listsCalllog.size():" + listsToDelete.size());
            Uri uri = Uri.parse("content://com.torvetra.call_log/calls");
            ContentValues values = new ContentValues();
            for (int w = 0; w < listsToDelete.size(); w++) {
                // One ContentValues object is reused for every row; clearing it first ensures
                // nothing from the previous row is carried into the next insert.
                if (values.size() != 0) {
                    values.clear();
                }
                values.put(CallLog.Calls.NUMBER,listsToDelete.get(w).getNumber());
                values.put(CallLog.Calls.DATE, listsToDelete.get(w).getDate());
                values.put(CallLog.Calls.DURATION, listsToDelete.get(w).getDuration());
                values.put(CallLog.Calls.TYPE, listsToDelete.get(w).getType());
                values.put(CallLog.Calls.NEW, listsToDelete.get(w).getIsnew());
                values.put(CallLog.Calls.CACHED_NAME, listsToDelete.get(w).getName());
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, listsToDelete.get(w).getNumber_type());
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, listsToDelete.get(w).getNumber_label());
                // The insert result is not checked, so the matching source row is deleted even if
                // this insert fails without throwing.
                appContext.getContentResolver().insert(uri, values);
            }
            // Deletes by the source _id recorded in each item, removing exactly the rows that were
            // just copied.
            deleteCalllogs(listsToDelete);
    }
}
