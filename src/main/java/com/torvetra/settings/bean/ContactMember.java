/*
 * Lighter contact record holding a name, sort key, id, an ArrayList of phone numbers and a check
 * flag.
 */
package com.torvetra.settings.bean;

import java.util.ArrayList;

public class ContactMember{
    private String contactName;
    //用来作排序标准的序列键
    private String sortKey;
    private long contactId;
    private ArrayList<String> contactPhones;
    private boolean isCheck;
    /**
     * Leaves contactPhones null until setContactPhones is called.
     */
    public ContactMember() {
    }
    /**
     * Arguments come in the order name, id, sort key, phones. isCheck is not set and starts false.
     */
    public ContactMember(String contactName, long contactId, String sortKey,ArrayList<String> contactPhones) {
        this.contactName = contactName;
        this.contactId = contactId;
        this.sortKey = sortKey;
        this.contactPhones = contactPhones;


    }
    public long getContactId() {
        return contactId;
    }
    public String getContactName() {
        return contactName;
    }
    /**
     * Returns the stored list itself, so edits made by the caller change this member.
     */
    public ArrayList<String> getContactPhones() {
        return contactPhones;
    }
    public String getSortKey() {
        return sortKey;
    }
    public boolean isCheck() {
        return isCheck;
    }
    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }
    public void setContactPhones(ArrayList<String> contactPhones) {
        this.contactPhones = contactPhones;
    }
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
