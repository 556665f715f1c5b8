/*
 * Serializable bean, so the whole account can be stored and restored as one object.
 */
package com.torvetra.settings.bean;

import java.io.Serializable;

/**
 * The account shown on the screens (nickname, number, avatar bytes), kept serialized in the
 * "test59" prefs under "virtual_info".
 */
public class VirtualUserInfo implements Serializable {
    /**
     * A fixed version id lets objects stored earlier still be read after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String nickname;
    private String number;
    private byte[] photobyte;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public byte[] getPhotobyte() {
        // Returns the stored array itself, so changes made to it change this object.
        return photobyte;
    }

    public void setPhotobyte(byte[] photobyte) {
        this.photobyte = photobyte;
    }
}
