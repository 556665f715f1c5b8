/*
 * Returns the application's private PRIVACY_ACCOUNT preferences file, used as the shared store for
 * login state and similar settings.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvetra.settings.SettingsApplication;

/**
 * 应用用于保存偏好设置的共享对象保存在PRIVACY_ACCOUNT这个文件里面
 *
 */
public class XSharePreference
{

    private static final String sp = "PRIVACY_ACCOUNT";
    static SharedPreferences sharePreference;
    
    /** 获取全局共享的偏好设置对象.<br/>
     * @return 返回偏好设置对象以获取偏好设置的内容
     */
    public static SharedPreferences getSharePreference()
    {
        // Fetched from the application context on each call, so callers do not need their own
        // Context.
        return SettingsApplication.getInstance().getSharedPreferences(sp, Context.MODE_PRIVATE);
    }
}
