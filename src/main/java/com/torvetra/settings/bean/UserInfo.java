/*
 * Collects a user's account and VIP data in one bean: identity and profile strings, token and
 * password, expiry times as text, remain_days and update_code as ints, and update_time as a long.
 * Every VipInfoBean field matches one here in both name and type, so values can be copied field by
 * field. Most HttpResult.Body names match as well, except that Body's nick_name maps to nickname
 * here and Body's imei has no counterpart.
 */
package com.torvetra.settings.bean;

/**
 * Every field has a getter and a setter, and no value is checked or converted on the way in.
 */
public class UserInfo {

    /*
     * 用户VIP信息
     */

    private String create_time;
    private String current_time;
    private String expiration;
    private String godin_id;
    private String nickname;
    private String number;
    private String password;
    private String photo_md5;
    private String photo_url;

    /**
     * 更新类型 0: 表示 仅升级提示 1:表示强制升级
     */
    private int update_code = 0;
    /**
     * A plain int with no range check; it starts at 0, so an unset value looks the same as a value
     * set to 0.
     */
    private int remain_days;
    private String theme;
    private String token;
    /**
     * 更新时间
     */
    private long update_time;
    /*
     * 过期时间
     */
    private String valid_time;
    private String virtual_lock;

    public String getCreate_time() {
        return create_time;
    }

    public String getCurrent_time() {
        return current_time;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getGodin_id() {
        return godin_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoto_md5() {
        return photo_md5;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public int getRemain_days() {
        return remain_days;
    }

    public String getTheme() {
        return theme;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns 0 unless setUpdate_code has run, because the field starts at 0.
     */
    public int getUpdate_code() {
        return update_code;
    }

    /**
     * update_time is a long, unlike the time fields create_time, current_time, expiration and
     * valid_time, which hold text.
     */
    public long getUpdate_time() {
        return update_time;
    }

    public String getValid_time() {
        return valid_time;
    }

    public String getVirtual_lock() {
        return virtual_lock;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCurrent_time(String current_time) {
        this.current_time = current_time;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setGodin_id(String godin_id) {
        this.godin_id = godin_id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoto_md5(String photo_md5) {
        this.photo_md5 = photo_md5;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public void setRemain_days(int remain_days) {
        this.remain_days = remain_days;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setToken(String token) {
        this.token = token;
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

    public void setVirtual_lock(String virtual_lock) {
        this.virtual_lock = virtual_lock;
    }

    @Override
    public String toString() {
        // Lists all sixteen fields in an order different from the declarations, and the numeric
        // ones are quoted like strings; for example, remain_days set to 3 prints remain_days='3'.
        return "UserInfo{" +
                "godin_id='" + godin_id + '\'' +
                ", create_time='" + create_time + '\'' +
                ", nickname='" + nickname + '\'' +
                ", photo_md5='" + photo_md5 + '\'' +
                ", photo_url='" + photo_url + '\'' +
                ", theme='" + theme + '\'' +
                ", virtual_lock='" + virtual_lock + '\'' +
                ", number='" + number + '\'' +
                ", token='" + token + '\'' +
                ", password='" + password + '\'' +
                ", expiration='" + expiration + '\'' +
                ", current_time='" + current_time + '\'' +
                ", remain_days='" + remain_days + '\'' +
                ", valid_time='" + valid_time + '\'' +
                ", update_time='" + update_time + '\'' +
                ", update_code='" + update_code + '\'' +
                '}';
    }
}
