/*
 * Mutable bean with one field for each value copied for a call. The getter and setter pairs let
 * code fill it value by value and later read it back.
 */
package com.torvetra.settings.bean;

/**
 * One call of the call log, as ContactsManager copies it into the space's own log.
 */
public class CalllogItem {
    private long _id;
    private String number;
    private long date;
    private long duration;
    /**
     * type and number_type are stored as raw ints, with no check on their range.
     */
    private int type;
    private String name;
    private int number_type;
    private String number_label;
    /** Copied calls are ones the user has seen: never marked new. */
    private int isnew;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber_type() {
        return number_type;
    }

    public void setNumber_type(int number_type) {
        this.number_type = number_type;
    }

    public String getNumber_label() {
        return number_label;
    }

    public void setNumber_label(String number_label) {
        this.number_label = number_label;
    }

    /**
     * There is a getter but no setter, so isnew stays at its default of 0 in every instance.
     */
    public int getIsnew() {
        return isnew;
    }
}
