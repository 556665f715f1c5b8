package com.torvetra.settings.bean;

import android.net.Uri;

/**
 * This class is convert android system uri to Torvetra provider uri
 *
 * 该类主要是为了将系统provider的 URI 转化为 godinsec的 provider URI
 */

public class ContactsContractOutUri {

    /** 联系人相关的URI*/
    public static final String AUTHORITY = "com.torvetra.convert.android.contacts";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    /**联系人人信息联系人URI*/
    public static final Uri ContactsContentUri =Uri.withAppendedPath(AUTHORITY_URI, "contacts");
    /**联系人人信息的Data URI*/
    public static final Uri DataContentUri =Uri.withAppendedPath(AUTHORITY_URI, "data");
    /**联系人人信息的号码属性的URI*/
    public static final Uri  CommonDataKindPhoneContentUri =Uri.withAppendedPath(DataContentUri, "phones");
    /**RawContact的URI*/
    public static final Uri RawContentUri =Uri.withAppendedPath(AUTHORITY_URI, "raw_contacts");

    /**通话信息 相关的URI*/
    public static final String CALL_LOG_AUTHORITY = "com.torvetra.convert.call_log";
    public static final Uri CALL_LOG_AUTHORITY_URI = Uri.parse("content://" + CALL_LOG_AUTHORITY);
    public static final Uri CallsUri =Uri.withAppendedPath(CALL_LOG_AUTHORITY_URI, "calls");


}
