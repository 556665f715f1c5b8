/*
 * Wraps a set of content-provider tables for user, membership, activity, group, social-channel,
 * hidden-app and app-pretend records behind one object that reads them and writes them through the
 * application's ContentResolver. Most tables are treated as single-row stores: writers query
 * first, then insert when no row exists or update every row otherwise, while readers turn the
 * first row into a bean. The hidden-app and pretend tables are keyed by the "package" column, and
 * the activity, vip and group readers filter by a column value. Resolver and cursor failures in
 * the guarded methods are logged and replaced by a null, false, zero or empty result, and each
 * cursor is closed in a finally block.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.ActivityInfo;
import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.bean.AppPretendInfo;
import com.torvetra.settings.bean.GroupInfo;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VipInfoBean;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.StringUtils;

import java.util.HashMap;

public class SettingsSqlManager {
    /**
     * Log tag shared by every method here except insertVipInfo, which logs under its own tag.
     */
    private static final String logTag = "SQLManager";

    private static final Uri userInfoUri = Uri
            .parse("content://X_settings/user_info");
    private static final Uri socialChannelsUri = Uri
            .parse("content://X_settings/social_channels");
    private static final Uri appHiddenUri = Uri
            .parse("content://X_settings/app_hidden");
    private static final Uri activityInfoUri = Uri
            .parse("content://X_settings/activity_info");
    /**
     * Unlike the other URIs, this one points at a separate provider authority, so pretend records
     * live outside the settings provider.
     */
    private static final Uri appPretendUri = Uri
            .parse("content://com.torvetra.app.pretend/app_pretend");
    /**
     * Public, unlike the other URIs, so code outside this class can address the vip_info table
     * directly.
     */
    public static final Uri vipInfoUri = Uri
            .parse("content://X_settings/vip_info");
    private static final Uri qqGroupInfoUri = Uri
            .parse("content://X_settings/qq_group_info");
    
    /**
     * Created lazily on the first getInstance call and kept for the life of the process; it holds
     * no other state.
     */
    private static SettingsSqlManager instance;

    /**
     * Returns the one shared manager, building it on the first call; the check and the assignment
     * are not synchronized.
     */
    public static SettingsSqlManager getInstance() {
        if (instance == null)
            instance = new SettingsSqlManager();
        return instance;
    }

    public SettingsSqlManager() {

    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(String godin_id, String create_time,
                             String nickname, String photo_url, String photo_md5, String theme,
                             String vitual_lock, String token, String password, String expiration, String current_time) {

        // Column keys must match the user_info table; note that the virtual_lock column is filled
        // from the vitual_lock parameter.
        ContentValues values = new ContentValues();
        values.put("godin_id", godin_id);
        values.put("create_time", create_time);
        values.put("nickname", nickname);
        values.put("photo_url", photo_url);
        values.put("photo_md5", photo_md5);
        values.put("theme", theme);
        values.put("virtual_lock", vitual_lock);
        // The phone number is taken from account preferences rather than from the caller, so an
        // unset preference stores an empty string.
        values.put("number", AccountPrefs.getPrefs().getString("PHONE_NUMBER", ""));
        values.put("token", token);
        values.put("password", password);
        values.put("expiration", expiration);
        values.put("current_time", current_time);

        ContentResolver resolver = SettingsApplication
                .getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            // The unfiltered query serves only to count rows, which decides between insert and
            // update.
            cursor = resolver.query(userInfoUri, null, null, null, null);
            // When the resolver returns a null cursor nothing is written at all.
            if (null != cursor) {
                if (null == cursor || cursor.getCount() == 0) {
                    // An empty table gets its first row; for example, a first login after
                    // deleteUserInfo lands here.
                    resolver.insert(userInfoUri, values);
                } else {
                    // With no selection, the update rewrites every row, which keeps the table at
                    // the single row getUserInfo reads.
                    resolver.update(userInfoUri, values, null, null);
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "insertUser_info:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * Performs the same upsert as saveUserInfo but with caller-built values, so the phone number
     * is not added and only the keys the caller supplies are written.
     */
    public void insertUserInfo(ContentValues values) {
        ContentResolver resolver = SettingsApplication
                .getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(userInfoUri, null, null, null, null);
            if (null != cursor) {
                if (null == cursor || cursor.getCount() == 0) {
                    resolver.insert(userInfoUri, values);
                } else {
                    resolver.update(userInfoUri, values, null, null);
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "insertUser_info:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 删除用户信息
     */
    public void deleteUserInfo() {
        ContentResolver resolver = SettingsApplication
                .getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(userInfoUri, null, null, null, null);
            if (null != cursor) {
                // Rows are deleted only when the query shows at least one row, so an empty table
                // or a null cursor skips the delete call.
                if (null != cursor && cursor.getCount() > 0
                        && cursor.moveToFirst()) {
                    // A null selection clears the whole table, which makes isLogin report false
                    // afterwards.
                    resolver.delete(userInfoUri, null, null);
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "deleteUser_info:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        ContentResolver resolver = SettingsApplication
                .getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            // Only the first row is read, which matches the single-row upsert done by saveUserInfo
            // and insertUserInfo.
            cursor = resolver.query(userInfoUri, null, null, null, null);
            if (null != cursor) {
                if (null != cursor && cursor.moveToFirst()) {
                    UserInfo user_info = new UserInfo();
                    user_info.setGodin_id(cursor.getString(cursor
                            .getColumnIndex("godin_id")));
                    user_info.setCreate_time(cursor.getString(cursor
                            .getColumnIndex("create_time")));
                    user_info.setNickname(cursor.getString(cursor
                            .getColumnIndex("nickname")));
                    user_info.setPhoto_md5(cursor.getString(cursor
                            .getColumnIndex("photo_md5")));
                    user_info.setPhoto_url(cursor.getString(cursor
                            .getColumnIndex("photo_url")));
                    user_info.setTheme(cursor.getString(cursor
                            .getColumnIndex("theme")));
                    user_info.setVirtual_lock(cursor.getString(cursor
                            .getColumnIndex("virtual_lock")));
                    user_info.setNumber(cursor.getString(cursor
                            .getColumnIndex("number")));
                    user_info.setToken(cursor.getString(cursor
                            .getColumnIndex("token")));
                    user_info.setPassword(cursor.getString(cursor
                            .getColumnIndex("password")));
                    user_info.setExpiration(cursor.getString(cursor
                            .getColumnIndex("expiration")));
                    user_info.setCurrent_time(cursor.getString(cursor
                            .getColumnIndex("current_time")));
                    // Membership fields such as remain_days, valid_time, update_time and
                    // update_code are read from the user row here, though saveUserInfo does not
                    // write them.
                    user_info.setRemain_days(cursor.getInt(cursor
                            .getColumnIndex("remain_days")));
                    user_info.setValid_time(cursor.getString(cursor
                            .getColumnIndex("valid_time")));
                    user_info.setUpdate_time(cursor.getLong(cursor
                            .getColumnIndex("update_time")));
                    user_info.setUpdate_code(cursor.getInt(cursor
                            .getColumnIndex("update_code")));
                    return user_info;
                }
            }
            // An empty table or a null cursor yields null; a failed read also ends in the trailing
            // null after the catch.
            return null;
        } catch (Exception e) {
            LogUtils.e(logTag, "getUser_info:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 检查用户是否登录
     */
    public static boolean isLogin(Context context) {
        // Stays false for an empty table, a null cursor or any exception.
        boolean isLogin = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    userInfoUri, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String godinId = cursor.getString(cursor
                        .getColumnIndex("godin_id"));
                // A row whose godin_id is null or empty counts as logged out; for example, a row
                // saved with godin_id "" gives false.
                if (godinId != null && !"".equals(godinId)) {
                    isLogin = true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "isLogin:" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isLogin;
    }

    /**
     * 获取活动ID
     *
     * @param activityName 活动名称
     */
    public int getActivityId(String activityName) {
        // Zero is the fallback for no match, a null cursor or an error, so callers cannot tell a
        // stored id of 0 from a missing row.
        int onLineActivityId = 0;
        LogUtils.d(logTag, "getActivityId");
        Cursor cursor = null;
        try {
            // The name is bound as a selection argument, so it is matched literally; with several
            // matching rows the first returned is used.
            cursor = SettingsApplication.getInstance().getContentResolver().query(
                    activityInfoUri,
                    null,
                    "activity_name = ?",
                    new String[]{activityName},
                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    onLineActivityId = cursor.getInt(cursor
                            .getColumnIndex("activity_id"));
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "getActivityInfo:" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return onLineActivityId;
    }


    /**
     * 保存社交渠道开关的标志
     */
    public void insertSocialChannels(Context context, int isShow) {
        // A single flag row; by isOpenSocialChannels, 1 means open and 2 means closed.
        ContentValues values = new ContentValues();
        values.put("isShow", isShow);
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(socialChannelsUri, null, null, null, null);
            // A null cursor falls through to the insert branch here, unlike the user_info upsert,
            // which writes nothing in that case.
            if (cursor != null && cursor.getCount() > 0) {
                resolver.update(socialChannelsUri, values, null, null);
            } else {
                resolver.insert(socialChannelsUri, values);
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "insertSocialChannels:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取社交渠道开关的标志，只有值为2时关闭
     */
    public boolean isOpenSocialChannels(Context context) {
        // Defaults to open, so an empty table, a null cursor or an error all report true.
        boolean isOpen = true;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    socialChannelsUri, null, null, null, null);
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                // The value is read under the column name isshow, while insertSocialChannels
                // writes isShow.
                int isShow = cursor.getInt(cursor.getColumnIndex("isshow"));
                // Only 2 closes the channels; a stored 0 or 3 leaves isOpen at its default of
                // true.
                if (isShow == 1) {
                    isOpen = true;
                } else if (isShow == 2) {
                    isOpen = false;
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "isOpenSocialChannels:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isOpen;
    }

    /**
     * 按包名保存或更新隐藏App的记录
     */
    public void insertHiddenApp(ContentValues values) {
        LogUtils.e(logTag, "insertHiddenApp:" + values.toString());
        // Records without a package name are dropped, since the package is the key for both the
        // lookup and the update.
        if (StringUtils.isEmpty(values.getAsString("package")))
            return;
        ContentResolver resolver = SettingsApplication
                .getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            // The lookup is restricted to this package, so each package keeps its own row; for
            // example, a second save for package "a.b" updates that one row and leaves other
            // packages untouched.
            cursor = resolver.query(
                    appHiddenUri,
                    null,
                    "package=?",
                    new String[]{values.getAsString("package")},
                    null);
            if (cursor != null) {
                if (null == cursor || cursor.getCount() == 0) {
                    resolver.insert(appHiddenUri, values);
                } else {
                    // The update uses the same package selection as the lookup, so only rows for
                    // this package change.
                    resolver.update(appHiddenUri, values, "package=?", new String[]{values.getAsString("package")});
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "insertHiddenApp:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 保存或更新会员信息
     */
    public static void insertVipInfo(Context context, ContentValues values) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(vipInfoUri, null, null, null, null);
            if (cursor != null) {
                if (null == cursor || cursor.getCount() == 0) {
                    resolver.insert(vipInfoUri, values);
                } else {
                    resolver.update(vipInfoUri, values, null, null);
                }
            }
        } catch (Exception e) {
            // This method logs under the "HttpUtils" tag rather than the class tag.
            LogUtils.e("HttpUtils", "insertVipInfo:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取所有隐藏的App
     */
    public HashMap<String, AppInfo> getHiddenApps() {
        // Keyed by package name, so duplicate rows for one package collapse into a single entry.
        HashMap<String, AppInfo> appMap = new HashMap<>();
        ContentResolver resolver = SettingsApplication
                .getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(appHiddenUri, null, null, null, null);
            // The loop visits every row; moveToNext starts from before the first row, so the first
            // call lands on row one.
            while (cursor.moveToNext()) {
                AppInfo appInfo = new AppInfo();
                String appPackage = cursor.getString(cursor.getColumnIndex("package"));
                // Only the package name is filled in; other AppInfo fields keep their defaults.
                appInfo.setAppPackage(appPackage);
                int isShow = cursor.getInt(cursor.getColumnIndex("is_show"));
                // A row counts as hidden only when is_show equals 2; rows with 1 or any other
                // value are left out of the map.
                if (isShow == 2) {
                    appMap.put(appPackage, appInfo);
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "queryHiddenApp:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return appMap;
    }

    /**
     * 根据包名删除隐藏的App
     */
    public void deleteHiddenApp(String appPackage) {
        // No try block here, so an exception from the resolver reaches the caller; a package with
        // no row deletes nothing.
        SettingsApplication.getInstance().getContentResolver().delete(
                appHiddenUri, "package=?", new String[]{appPackage});
    }

    /**
     * 根据包名删除伪装信息
     */
    public void deleteAppPretend(String appPackage) {
        // Pretend rows live in the other provider, so this call goes to the separate authority;
        // exceptions reach the caller.
        SettingsApplication.getInstance().getContentResolver().delete(
                appPretendUri, "package=?", new String[]{appPackage});
    }

    /**
     * Reads the first activity_info row with no filter and maps each column into an ActivityInfo,
     * or returns null when the table is empty, the cursor is null or a read fails.
     */
    public ActivityInfo getActivityInfo() {
        LogUtils.d(logTag, "getActivityInfo");
        Cursor cursor = null;
        try {
            cursor = SettingsApplication.getInstance().getContentResolver().query(
                    activityInfoUri,
                    null,
                    null,
                    null,
                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    ActivityInfo activityInfo = new ActivityInfo();
                    activityInfo.setActivity_id(cursor.getInt(cursor
                            .getColumnIndex("activity_id")));
                    activityInfo.setActivity_name(cursor.getString(cursor
                            .getColumnIndex("activity_name")));
                    activityInfo.setActivity_photo(cursor.getString(cursor
                            .getColumnIndex("activity_photo")));
                    activityInfo.setDescription(cursor.getString(cursor
                            .getColumnIndex("description")));
                    activityInfo.setEnd_time(cursor.getString(cursor
                            .getColumnIndex("end_time")));
                    activityInfo.setLoad_url(cursor.getString(cursor
                            .getColumnIndex("load_url")));
                    activityInfo.setPop_photo(cursor.getString(cursor
                            .getColumnIndex("pop_photo")));
                    activityInfo.setShare_photo(cursor.getString(cursor
                            .getColumnIndex("share_photo")));
                    activityInfo.setShare_url(cursor.getString(cursor
                            .getColumnIndex("share_url")));
                    activityInfo.setStart_time(cursor.getString(cursor
                            .getColumnIndex("start_time")));
                    activityInfo.setStatus(cursor.getInt(cursor
                            .getColumnIndex("status")));
                    activityInfo.setTitle(cursor.getString(cursor
                            .getColumnIndex("title")));
                    // The three local_* columns sit beside their remote photo columns, so one row
                    // holds both the URLs and the local paths.
                    activityInfo.setActivity_local_photo(cursor.getString(cursor
                            .getColumnIndex("activity_local_photo")));
                    activityInfo.setLocal_pop_photo(cursor.getString(cursor
                            .getColumnIndex("local_pop_photo")));
                    activityInfo.setLocal_share_photo(cursor.getString(cursor
                            .getColumnIndex("local_share_photo")));
                    return activityInfo;
                }
            }
            return null;
        } catch (Exception e) {
            LogUtils.e(logTag, "getActivityInfo:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 检查活动是否开启
     */
    public static boolean isActivity(Context context) {
        boolean isActivity = false;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    activityInfoUri,
                    null,
                    null,
                    null,
                    null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex("status"));
                    // Only status 1 counts as active; 0, 2 or any other value leaves the result
                    // false.
                    if (status == 1)
                        isActivity = true;
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "isActivity:" + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return isActivity;
    }

    /**
     * Looks up the disguise for one package and returns its pretend name and icon path, or null
     * when no row matches, the cursor is null or a read fails.
     */
    public AppPretendInfo getAppPretendInfo(String appPackage) {
        Cursor cursor = null;
        try {
            cursor = SettingsApplication.getInstance().getContentResolver().query(
                    appPretendUri,
                    null,
                    "package=?",
                    new String[]{appPackage},
                    null);
            // Stays null unless a matching row is found, so the return covers both the miss and
            // the null-cursor cases.
            AppPretendInfo appPretendInfo = null;
            if (null != cursor) {
                if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String appName = cursor.getString(cursor.getColumnIndex("pretend_name"));
                    // The icon path comes from on_pretend_path and is passed to the AppPretendInfo
                    // constructor with the name.
                    String appIconPath = cursor.getString(cursor.getColumnIndex("on_pretend_path"));
                    appPretendInfo = new AppPretendInfo(appName, appIconPath);
                }
            }
            return appPretendInfo;
        } catch (Exception e) {
            LogUtils.e(logTag, "getAppPretendInfo:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Despite the parameter name, the value is matched against the godin_id column of vip_info, so
     * callers must pass the user id stored there.
     */
    public VipInfoBean getUserVipInfo(String appId) {
        ContentResolver resolver = SettingsApplication
                .getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(vipInfoUri, null, "godin_id = ?", new String[]{appId}, null);
            if (null != cursor && cursor.moveToFirst()) {
                // Logs the match count at error level before mapping the first row only.
                LogUtils.e(logTag, "-------getUserVipInfo cursor -------" + cursor.getCount());
                VipInfoBean vipInfoBean = new VipInfoBean();
                vipInfoBean.setGodin_id(cursor.getString(cursor
                        .getColumnIndex("godin_id")));
                vipInfoBean.setRemain_days(cursor.getInt(cursor
                        .getColumnIndex("remain_days")));
                vipInfoBean.setValid_time(cursor.getString(cursor
                        .getColumnIndex("valid_time")));
                vipInfoBean.setUpdate_time(cursor.getLong(cursor
                        .getColumnIndex("update_time")));
                vipInfoBean.setUpdate_code(cursor.getInt(cursor
                        .getColumnIndex("update_code")));
                return vipInfoBean;
            } else {
                // Reached both for a null cursor and for no matching row; either way the method
                // returns null.
                LogUtils.e(logTag, "-------getUserVipInfo cursor is null-------");
            }
            return null;
        } catch (Exception e) {
            LogUtils.e(logTag, "getUserVipInfo:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Static; fetches the first group row whose type column equals the given type, or null when
     * none match or the query fails.
     */
    public static GroupInfo queryQQGroupByType(int type) {
        ContentResolver resolver = SettingsApplication
                .getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            // The int is turned into a string argument, so type 3 is bound as "3" in the "type =?"
            // selection.
            cursor = resolver.query(qqGroupInfoUri, null, "type =?", new String[]{type + ""}, null);
            if (null != cursor) {
                if (null != cursor && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroup_key(cursor.getString(cursor
                            .getColumnIndex("group_key")));
                    groupInfo.setGroup_number(cursor.getString(cursor
                            .getColumnIndex("group_number")));
                    groupInfo.setType(cursor.getInt(cursor
                            .getColumnIndex("type")));
                    return groupInfo;
                }
            }
            return null;
        } catch (Exception e) {
            LogUtils.e(logTag, "queryQQGroupByType:" + e.toString());
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return null;
    }
}
