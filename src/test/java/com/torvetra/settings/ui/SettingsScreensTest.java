/*
 * Exercises the advanced settings screen, the disguise shortcut and the hidden-apps list. Besides
 * the views, it checks what the code writes to other apps' content providers and which broadcasts
 * and services it sends or stops. Logged-in tests first call LoginTest.logIn, then seed
 * AccountPrefs and the providers so each toggle starts in a known state. rows and tap lay a
 * RecyclerView out at a fixed size so its children exist, then match rows by their app_label text.
 * query reads one column of the first row a provider returns.
 */
package com.torvetra.settings.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.R;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.MenuItemView;
import com.torvetra.settings.view.AppHiddenActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.SettingsSqlManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsScreensTest extends AppTestCase {
    /**
     * Gesture-lock provider. The logged-in test seeds it and later reads pwd_setted back from it.
     */
    private static final Uri GESTURE = Uri.parse("content://com.privatespace.torvetra.glauncher.gesturecode/gesture");

    private AdvancedSettingActivity openFromLauncher() throws Exception {
        PersonalCenterActiivty launcher = start(PersonalCenterActiivty.class, new Intent());
        launcher.findViewById(R.id.setting).performClick();
        // Logged out, the setting row opens AdvancedSettingActivity directly. Logged in with a
        // gesture set, it starts a lock action instead.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AdvancedSettingActivity.class.getName(), next.getComponent().getClassName());
        return start(AdvancedSettingActivity.class, next);
    }

    @Test
    public void loggedOutEveryGatedRowAsksToLogInFirst() throws Exception {
        AdvancedSettingActivity screen = openFromLauncher();
        MenuItemView lock = screen.findViewById(R.id.toggle_button);
        // Logged out, the lock toggle shows a log-in prompt and stays unchecked.
        lock.performClick();
        settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("请先登录", ((TextView) ask.findViewById(R.id.tv_ensure)).getText().toString());
        assertFalse(lock.isChecked());
        // Confirming the prompt starts LoginActivity.
        ask.findViewById(R.id.tv_sure_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The reset-password and hidden-apps rows are also gated, each by a dialog. Each dialog is
        // dismissed so the next tap's dialog is the latest one.
        for (int row : new int[]{R.id.reset_pwd, R.id.rl_app_hidden}) {
            screen.findViewById(row).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The app this row targets is not installed in the test package manager, so the row shows
        // a toast instead of a dialog.
        screen.findViewById(R.id.rl_wechat_hidden).performClick();
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInTheTogglesWorkThroughTheLauncherAndTheHost() throws Exception {
        LoginTest.logIn(this, "18012345678");
        // FloatBtnStatus true in prefs plus state 1 in the float provider make the float-ball
        // toggle start checked.
        AccountPrefs.getPrefs().edit().putBoolean("FloatBtnStatus", true).commit();
        ContentValues gesture = new ContentValues();
        gesture.put("pwd", "1236");
        gesture.put("pwd_setted", "true");
        gesture.put("is_lockon", "open");
        // A set password with the lock on makes the lock toggle start checked. It also sends the
        // launcher's setting row through the lock screen.
        RuntimeEnvironment.getApplication().getContentResolver().insert(GESTURE, gesture);
        ContentValues state = new ContentValues();
        state.put("state", 1);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://com.torvetra.floatbutton.float/item_state"), state);

        PersonalCenterActiivty launcher = start(PersonalCenterActiivty.class, new Intent());
        launcher.findViewById(R.id.setting).performClick();
        // With a gesture set, the setting row starts the lock action rather than the settings
        // screen, so the test starts AdvancedSettingActivity itself.
        assertEquals("com.torvetraSpace.glauncher.lock", shadowOf(launcher).getNextStartedActivity().getAction());

        AdvancedSettingActivity screen = start(AdvancedSettingActivity.class, new Intent());
        MenuItemView lock = screen.findViewById(R.id.toggle_button);
        assertTrue(lock.isChecked());
        // The first tap switches the lock off and writes pwd_setted false. The second tap does not
        // switch it straight back on; it starts the edit-lock action so a new pattern can be
        // drawn.
        lock.performClick();
        settle();
        assertEquals("false", query(GESTURE, "pwd_setted"));
        lock.performClick();
        settle();
        assertEquals("com.torvetra.editlock", shadowOf(screen).getNextStartedActivity().getAction());

        assertEquals(View.VISIBLE, screen.findViewById(R.id.disguise).getVisibility());
        MenuItemView floatBall = screen.findViewById(R.id.floatball_toggle_btn);
        assertTrue(floatBall.isChecked());
        // Switching the float ball off stops the float-button app's TopWindowService and writes
        // state 0 to its provider.
        floatBall.performClick();
        assertEquals("com.torvetra.floatbutton.TopWindowService",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals("0", query(Uri.parse("content://com.torvetra.floatbutton.float/item_state"), "state"));
        // The permission broadcast carrying "yes" makes the screen write the asserted string into
        // the float provider's private_password table.
        screen.sendBroadcast(new Intent("com.torvetra.floatbutton.permission").putExtra("permission", "yes"));
        settle();
        assertEquals("多喝热水", query(Uri.parse("content://com.torvetra.floatbutton.float/private_password"), "password"));

        MenuItemView multiWindow = screen.findViewById(R.id.toggle_multiwindow);
        assertFalse(multiWindow.isChecked());
        // The multi-window choice is persisted: a freshly started screen reads it back as checked.
        multiWindow.performClick();
        assertTrue(start(AdvancedSettingActivity.class, new Intent()).<MenuItemView>findViewById(R.id.toggle_multiwindow).isChecked());

        // Logged in, the reset-password row opens ResetPasswordActivity instead of the login
        // prompt.
        screen.findViewById(R.id.reset_pwd).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDisguiseShortcutSwapsItselfForTheAvatarOnlyWhenArmed() throws Exception {
        Uri floatBtn = Uri.parse("content://com.torvetra.floatbutton.float/floatbtn");
        ContentValues memo = new ContentValues();
        memo.put("memo", 1);
        // memo is seeded as 1 so the armed run can be seen resetting it to 0.
        RuntimeEnvironment.getApplication().getContentResolver().insert(floatBtn, memo);

        // Without ShortCutBtnStatus in prefs, the shortcut finishes at once with a toast.
        DisguiseActivity shortcut = start(DisguiseActivity.class, new Intent("com.torvetra.disguiseActivity"));
        assertTrue(shortcut.isFinishing());
        assertEquals("快捷方式已失效", ShadowToast.getTextOfLatestToast());

        // Once armed, the shortcut removes itself through the launcher's uninstall-shortcut
        // broadcast. It also starts a service with the avatar-on action and clears memo.
        AccountPrefs.getPrefs().edit().putBoolean("ShortCutBtnStatus", true).commit();
        start(DisguiseActivity.class, new Intent("com.torvetra.disguiseActivity"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(sent.size() - 1).getAction());
        assertEquals("intent.torvetra.avatar.on", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("action"));
        assertEquals("0", query(floatBtn, "memo"));
    }

    @Test
    public void hidingAppsMovesThemBetweenTheListsAndTellsTheLauncher() throws Exception {
        // The fake packages have no label, so Android's label lookup falls back to the package
        // name, and app_label shows the package name.
        for (String pkg : new String[]{"com.example.notes", "com.example.maps", "com.example.chat", "com.torvetra.contacts"}) {
            install(pkg);
        }
        LoginTest.logIn(this, "18112345678");
        AdvancedSettingActivity settings = start(AdvancedSettingActivity.class, new Intent());
        settings.findViewById(R.id.rl_app_hidden).performClick();
        // The hidden-apps screen is started here with the intent the settings row recorded.
        AppHiddenActivity screen = start(AppHiddenActivity.class, shadowOf(settings).getNextStartedActivity());
        RecyclerView shown = screen.findViewById(R.id.rv_app_unhidden);
        assertEquals(1, rows(shown, "com.torvetra.contacts"));

        // Hiding two apps stores both in the hidden-apps table. The last broadcast is
        // installShorcut with isshow set to "2".
        tap(shown, "com.example.notes");
        tap(shown, "com.example.chat");
        assertEquals(2, SettingsSqlManager.getInstance().getHiddenApps().size());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.torvetra.installShorcut", last.getAction());
        assertEquals("2", last.getStringExtra("isshow"));

        // The hidden apps sit in a nested list. The outer list's first child is a header row
        // holding its own RecyclerView, which has the same id as the outer list.
        RecyclerView hidden = (RecyclerView) ((RecyclerView) shown).getChildAt(0).findViewById(R.id.rv_app_unhidden);
        assertEquals(2, hidden.getAdapter().getItemCount());
        // Tapping a hidden app unhides it, leaving only chat in both the table and the nested
        // adapter.
        tap(hidden, "com.example.notes");
        assertEquals(1, SettingsSqlManager.getInstance().getHiddenApps().size());
        assertTrue(SettingsSqlManager.getInstance().getHiddenApps().containsKey("com.example.chat"));
        assertEquals(1, hidden.getAdapter().getItemCount());
    }

    private static int rows(RecyclerView list, String pkg) {
        // Without a measure and layout pass, the RecyclerView creates no child views to search.
        // The 1080x4000 size is large enough to fit every row.
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.app_label);
            // A child without app_label counts as 0, so the result is 0 when nothing matches.
            rows += label != null && label.getText().toString().equals(pkg) ? 1 : 0;
        }
        return rows;
    }

    /** Taps the row of the package in the list (header rows of the outer list skipped). */
    private static void tap(RecyclerView list, String pkg) throws Exception {
        list.measure(1080, 4000);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.app_label);
            // A row that contains rv_app_unhidden is the header. Its findViewById could return a
            // nested row's label, and clicking the header itself would do nothing useful, so it is
            // skipped.
            if (label != null && row.findViewById(R.id.rv_app_unhidden) == null
                    && label.getText().toString().equals(pkg)) {
                row.performClick();
                settle();
                return;
            }
        }
        // Failing loudly when no row matches keeps a missing app from passing silently.
        throw new AssertionError("no row for " + pkg);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String query(Uri uri, String column) {
        // Expects the provider to return at least one row; only the first row is read.
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
        c.moveToFirst();
        String value = c.getString(c.getColumnIndex(column));
        c.close();
        return value;
    }
}
