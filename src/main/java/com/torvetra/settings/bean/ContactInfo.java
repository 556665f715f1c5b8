/*
 * Serializable contact record: id, photo bytes, name, remark, a list of phone numbers, a selection
 * flag, a sort key and a secret-contact flag. The two full constructors differ only in
 * isSecretContact, which the seven-argument one leaves false. The phone list and photo array are
 * stored and returned by reference, so callers share them with this object.
 */
package com.torvetra.settings.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class stores information from a contact entry
 * 联系人实体类
 */
public class ContactInfo implements Serializable {

    private long contactId;// 联系人ID
    private byte[] photoByte;// 联系人图片
    private String name;// 名字
    private String remark;// 备注
    /**
     * Starts as an empty list when the no-argument constructor is used. Both full constructors
     * replace it with the caller's list, and if that list is null, addPhone throws
     * NullPointerException.
     */
    private List<String> phones = new ArrayList<>();// 电话
    private boolean isCheck;// 是否选中
    /**用来作排序标准的序列键*/
    private String sortKey;
    /**是否为保密联系人*/
    private boolean isSecretContact;


    public ContactInfo(){}

    public ContactInfo(long contactId, byte[] photoByte, String name,
               String remark, List<String> phones, String sortKey,
               boolean isCheck) {
        super();
        this.contactId = contactId;
        this.photoByte = photoByte;
        this.name = name;
        this.remark = remark;
        this.phones = phones;
        this.sortKey = sortKey;
        this.isCheck = isCheck;
    }

    public ContactInfo(long contactId, byte[] photoByte, String name,
                       String remark, List<String> phones, String sortKey,
                       boolean isCheck,boolean isSecretContact) {
        super();
        this.contactId = contactId;
        this.photoByte = photoByte;
        this.name = name;
        this.remark = remark;
        this.phones = phones;
        this.sortKey = sortKey;
        this.isCheck = isCheck;
        this.isSecretContact = isSecretContact;
    }
    public boolean isSecretContact() {
        return isSecretContact;
    }

    public void setIsSecretContact(boolean isSecretContact) {
        this.isSecretContact = isSecretContact;
    }

    /**
     * Appends to whichever list is currently held, including one passed in by a caller, so that
     * caller's list grows too.
     */
    public void addPhone(String phone){
        phones.add(phone);
    }

    public long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getPhones() {
        return phones;
    }

    /**
     * Returns the stored array itself, so writing to it changes this contact's photo.
     */
    public byte[] getPhoto() {
        return photoByte;
    }

    public String getRemark() {
        return remark;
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

    /**
     * Accepts only an ArrayList, though the field and getter use List. It replaces the current
     * list rather than merging into it.
     */
    public void setContactPhones(ArrayList<String> contactPhones) {
        this.phones = contactPhones;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(byte[] photo) {
        this.photoByte = photo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
