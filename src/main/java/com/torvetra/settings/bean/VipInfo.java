/*
 * String constants whose values match the field names godin_id, update_time, update_code,
 * remain_days and valid_time in VipInfoBean and UserInfo, plus an activate key.
 */
package com.torvetra.settings.bean;

public class VipInfo {

    public static final String GODIN_ID = "godin_id";
    public static final String UPDATE_TIME="update_time";
    public static final String UPDATE_CODE = "update_code";
    public static final String REMAIN_DAYS = "remain_days";
    public static final String VALID_TIME = "valid_time";
    public static final String ACTIVATE = "activate";
}
