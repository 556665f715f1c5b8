/*
 * Maps server status codes to the Chinese messages shown for them, filled once when the class
 * loads; a code not listed gets null from get.
 */
package com.torvetra.settings.utils;

import java.util.HashMap;

public class ErrorMessages {

    public static HashMap<String, String> errorMessages;
    static {
        errorMessages = new HashMap<String, String>();
        errorMessages.put("000013", "imei格式不合法");
        errorMessages.put("000014", "imei在黑名单中");
        errorMessages.put("000015", "app版本错误");
        errorMessages.put("000018", "示例帐号不存在");
        errorMessages.put("000023", "活动不存在");
        errorMessages.put("000024", "邀请码不存在");
        errorMessages.put("000025", "不能填写自己的邀请码");
        errorMessages.put("001000", "您的帐号已在别处登录，您被迫下线，请重新登录");
    }


}
