/*
 * Drives the app-management screens against packages registered in Robolectric's package manager
 * and the state held by Host. It covers the apps manager's ordering, kill, uninstall and
 * white-list entry, the white list moving an app through Host.virtualClient, the memory and disk
 * screens reading Host.memory sizes, and the information manager's per-app switch. installApp
 * builds a package with a launcher activity so that the screens' app queries find it. The
 * RecyclerView and ListView helpers find rows by their label text, and steps that wait on
 * background work call settle() before asserting.
 */
package com.torvetra.settings.subsettings;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.R;
import com.torvetra.settings.ui.DiskAppInfoActivity;
import com.torvetra.settings.view.WhiteListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.SettingsSqlManager;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppManagersTest extends AppTestCase {

    /**
     * Registers a package whose label is the given text and whose flags are FLAG_SYSTEM or zero,
     * then adds a <pkg>.Main activity with a MAIN/LAUNCHER filter so queries for launchable apps
     * return it; OtherRowsTest reuses it to install apps.
     */
    static void installApp(String pkg, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Forces a 1080x6000 layout so the RecyclerView binds rows, then collects the label text of
     * each bound child in screen order; children without labelId, such as headers, are skipped,
     * and rows beyond the 6000-pixel height are never seen.
     */
    private static List<String> labels(RecyclerView list, int labelId) {
        list.measure(1080, 6000);
        list.layout(0, 0, 1080, 6000);
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(labelId);
            if (label != null) {
                labels.add(label.getText().toString());
            }
        }
        return labels;
    }

    private static View row(RecyclerView list, int labelId, String text) {
        // Called only for its layout side effect, so the child list is current before it is
        // searched.
        labels(list, labelId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(labelId);
            if (label != null && label.getText().toString().equals(text)) {
                return list.getChildAt(i);
            }
        }
        // A missing row fails the test right here instead of returning null.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void theAppsManagerGroupsKillsDeletesAndDropsRemovedApps() throws Exception {
        // The labels mix upper case, lower case and non-Latin text, and one app is a system app,
        // so the ordering asserts below cover each of these cases.
        installApp("com.example.zebra", "Zebra", false);
        installApp("com.example.apple", "apple", false);
        installApp("com.example.city", "北京", false);
        installApp("com.example.clock", "Clock", true);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        // Only Zebra and Clock get running processes; apple and 北京 stay stopped.
        for (String pkg : new String[]{"com.example.zebra", "com.example.clock"}) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
            running.add(process);
        }
        shadowOf(am).setProcesses(running);

        AppsManagerActivity screen = start(AppsManagerActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_app_manager);
        List<String> shown = labels(list, R.id.settings_app_manage_item_label);
        // Running apps come first here: Zebra and Clock both precede apple, and apple precedes the
        // non-Latin label.
        assertTrue(shown.indexOf("Zebra") < shown.indexOf("Clock"));
        assertTrue(shown.indexOf("Clock") < shown.indexOf("apple"));
        assertTrue(shown.indexOf("apple") < shown.indexOf("北京"));
        // The system app Clock has its delete button INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(list, R.id.settings_app_manage_item_label, "Clock")
                .findViewById(R.id.settings_app_manage_item_delete).getVisibility());

        // Killing Zebra moves it below the still-running Clock and hides its kill button, as the
        // next two asserts check.
        row(list, R.id.settings_app_manage_item_label, "Zebra").findViewById(R.id.settings_app_manage_item_kill).performClick();
        shown = labels(list, R.id.settings_app_manage_item_label);
        assertTrue(shown.indexOf("Clock") < shown.indexOf("Zebra"));
        assertEquals(View.GONE, row(list, R.id.settings_app_manage_item_label, "Zebra")
                .findViewById(R.id.settings_app_manage_item_kill).getVisibility());

        // Records apple as a hidden app first, so the test can see that the record survives the
        // uninstall request and is removed only by the removal broadcast.
        ContentValues hidden = new ContentValues();
        hidden.put("package", "com.example.apple");
        hidden.put("is_show", 2);
        SettingsSqlManager.getInstance().insertHiddenApp(hidden);
        row(list, R.id.settings_app_manage_item_label, "apple").findViewById(R.id.settings_app_manage_item_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.delete_sure).performClick();
        // Confirming the dialog only starts an ACTION_DELETE intent for package:com.example.apple;
        // nothing is removed until the system reports the removal.
        Intent uninstall = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.apple", uninstall.getDataString());
        settle();
        // the user may still cancel in the system's prompt
        assertTrue(SettingsSqlManager.getInstance().getHiddenApps().containsKey("com.example.apple"));
        // This PACKAGE_REMOVED broadcast is what triggers the success toast, deletes the
        // hidden-app record and drops the row from the list.
        screen.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.apple")));
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SettingsSqlManager.getInstance().getHiddenApps().containsKey("com.example.apple"));
        assertFalse(labels(list, R.id.settings_app_manage_item_label).contains("apple"));

        screen.findViewById(R.id.tv_add_white_list).performClick();
        assertEquals(WhiteListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Both apps are installed and added to Host.virtualClient before the white list opens, so it
     * lists both of them.
     */
    @Test
    public void theWhiteListMovesAnAppThroughTheHost() throws Exception {
        installApp("com.example.notes", "Notes", false);
        installApp("com.example.music", "Music", false);
        Host.virtualClient.addPackage("com.example.notes");
        Host.virtualClient.addPackage("com.example.music");

        WhiteListActivity screen = start(WhiteListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_black_list);
        assertTrue(labels(list, R.id.app_label).containsAll(java.util.Arrays.asList("Music", "Notes")));
        row(list, R.id.app_label, "Notes").performClick();
        settle();

        assertTrue(Host.virtualClient.getNames().contains("com.example.notes"));
        // The first child of the white list holds a nested RecyclerView, which lists only Notes
        // after the click.
        RecyclerView header = list.getChildAt(0).findViewById(R.id.rv_app_unhidden);
        assertEquals(Collections.singletonList("Notes"), labels(header, R.id.app_label));
    }

    @Test
    public void memoryAndStorageShowTheHostsSizesAndStorageClearsData() throws Exception {
        installApp("com.example.video", "Video", false);
        installApp("com.example.alarm", "Alarm", false);
        // Sizes are whole mebibytes: 8L<<20 is 8,388,608 bytes, which the screens show in units of
        // 1,000,000 as 8.39 MB.
        Host.memory.setPackage("com.example.video", 20L << 20, 30L << 20, 64L << 20);
        Host.memory.setPackage("com.example.alarm", 2L << 20, 1L << 20, 8L << 20);

        MemoryManageActivity memory = start(MemoryManageActivity.class, new Intent());
        ListView rows = memory.findViewById(R.id.app_list);
        // On the memory screen Alarm, which has the smaller third value, is listed before Video,
        // and its size text is that third value.
        int alarm = position(rows, "Alarm");
        assertTrue(alarm < position(rows, "Video"));
        assertEquals("8.39 MB", text(rows, alarm, R.id.app_size));

        DiskManagerActivity disk = start(DiskManagerActivity.class, new Intent());
        rows = disk.findViewById(R.id.app_list);
        int video = position(rows, "Video");
        // The disk screen shows Video as the sum of its first two values: 20 + 30 MiB is
        // 52,428,800 bytes, or 52.43 MB.
        assertEquals("52.43 MB", text(rows, video, R.id.app_size));
        // The click passes a newly built view for the row, and it must start an intent that names
        // the package in its packageName extra.
        rows.performItemClick(rows.getAdapter().getView(video, null, rows), video, video);
        Intent open = shadowOf(disk).getNextStartedActivity();
        assertEquals("com.example.video", open.getStringExtra("packageName"));

        DiskAppInfoActivity info = start(DiskAppInfoActivity.class, open);
        // The detail screen shows only the second value, 30 MiB = 31,457,280 bytes = 31.46 MB.
        // Confirming the clear sets it to 0 B and makes com.torvetra.clear_data the last broadcast
        // sent.
        assertEquals("31.46 MB", ((TextView) info.findViewById(R.id.tv_data_size)).getText().toString());
        info.findViewById(R.id.tv_clear_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals("0 B", ((TextView) info.findViewById(R.id.tv_data_size)).getText().toString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.torvetra.clear_data", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void theInformationManagerSwitchesAnAppThroughTheHost() throws Exception {
        installApp("com.example.mail", "Mail", false);
        InfomationManagerActivity screen = start(InfomationManagerActivity.class, new Intent());
        ListView rows = screen.findViewById(R.id.app_list);
        int mail = position(rows, "Mail");
        // The switch comes from a freshly built row, so the click runs through the listener the
        // adapter sets; Host's enabled state for user 0 must then match the flipped checked state.
        Switch toggle = rows.getAdapter().getView(mail, null, rows).findViewById(R.id.app_switch);
        boolean before = toggle.isChecked();
        toggle.performClick();
        assertEquals(!before, Host.virtualClient.isEnabledFor("com.example.mail", 0));
    }

    /**
     * Scans the adapter rather than the on-screen children, so it finds rows whatever the layout;
     * throws AssertionError if no row has the label.
     */
    private static int position(ListView rows, String label) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (label.equals(text(rows, i, R.id.app_label))) {
                return i;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Builds a new view for the position on every call, so the text comes from the adapter's data
     * rather than from a view already on screen.
     */
    private static String text(ListView rows, int position, int id) {
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }
}
