/*
 * Exercises SettingsSqlManager from end to end on the test application. It saves and reads back
 * the logged-in user, inserts a VIP row through the content resolver and checks the observer is
 * notified, filters hidden apps, logs out, and checks that an unknown table URI is refused.
 */
package app.core;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VipInfoBean;
import com.torvetra.settings.utils.AccountPrefs;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsSqlManagerTest extends AppTestCase {
    private final SettingsSqlManager store = SettingsSqlManager.getInstance();

    @Test
    public void keepsTheUserItsVipRowAndTheHiddenApps() throws Exception {
        // The phone number is written to AccountPrefs first, because saveUserInfo takes none and
        // the user read back is expected to carry this value.
        AccountPrefs.getPrefs().edit().putString("PHONE_NUMBER", "13812345678").commit();
        store.saveUserInfo("g1", "2026-01-01", "Ann", "", "", "1", "0", "tok", "pw1234", "3600", "now");

        UserInfo user = store.getUserInfo();
        assertEquals("g1", user.getGodin_id());
        assertEquals("13812345678", user.getNumber());
        assertEquals("tok", user.getToken());
        assertEquals("pw1234", user.getPassword());
        assertTrue(SettingsSqlManager.isLogin(SettingsApplication.getInstance()));

        // The observer is registered before the insert, so the change notification on vipInfoUri
        // can be seen.
        final AtomicBoolean told = new AtomicBoolean();
        SettingsApplication.getInstance().getContentResolver().registerContentObserver(SettingsSqlManager.vipInfoUri, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        told.set(true);
                    }
                });
        ContentValues vip = new ContentValues();
        vip.put("godin_id", "g1");
        vip.put("remain_days", 30);
        vip.put("valid_time", "2027-01-01 00:00:00");
        vip.put("update_code", 1);
        SettingsSqlManager.insertVipInfo(SettingsApplication.getInstance(), vip);
        // settle runs the main looper, where the observer's Handler delivers onChange.
        settle();
        assertTrue(told.get());
        VipInfoBean vipInfo = store.getUserVipInfo("g1");
        assertEquals(30, vipInfo.getRemain_days());
        assertEquals(1, vipInfo.getUpdate_code());
        // The user read back also carries the VIP row's remaining days.
        assertEquals(30, store.getUserInfo().getRemain_days());

        ContentValues hidden = new ContentValues();
        hidden.put("package", "com.example.notes");
        // Only the row with is_show 2 is expected back from getHiddenApps; the row with is_show 1
        // is left out.
        hidden.put("is_show", 2);
        store.insertHiddenApp(hidden);
        ContentValues shown = new ContentValues();
        shown.put("package", "com.example.maps");
        shown.put("is_show", 1);
        store.insertHiddenApp(shown);
        assertEquals(1, store.getHiddenApps().size());
        assertTrue(store.getHiddenApps().containsKey("com.example.notes"));

        // After the user is deleted, no user can be read and isLogin turns false.
        store.deleteUserInfo();
        assertNull(store.getUserInfo());
        assertFalse(SettingsSqlManager.isLogin(SettingsApplication.getInstance()));
    }

    /**
     * A URI whose path names no known table must make the query throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void refusesAUriThatNamesNoTable() {
        SettingsApplication.getInstance().getContentResolver()
                .query(Uri.parse("content://X_settings/no_such_table"), null, null, null, null);
    }
}
