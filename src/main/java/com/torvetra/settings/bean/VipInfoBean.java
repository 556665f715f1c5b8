/*
 * Holds the subset of UserInfo's VIP fields with the same names and types, read and written
 * through getters and setters; update_code starts at 0 and the others at null or 0.
 */
package com.torvetra.settings.bean;

public class VipInfoBean {

    /*
     * 用户VIP信息
     */
    String godin_id;
    /**
     * Every field except update_code has no access modifier, so other classes in this package can
     * read or write it directly and bypass the accessors.
     */
    long update_time;
    String valid_time;
    private int update_code = 0;
    int remain_days;

    public String getGodin_id() {
        return godin_id;
    }

    public int getRemain_days() {
        return remain_days;
    }

    public int getUpdate_code() {
        return update_code;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public void setRemain_days(int remain_days) {
        this.remain_days = remain_days;
    }

    public void setUpdate_code(int update_code) {
        this.update_code = update_code;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }
}
