/*
 * Covers the remaining launcher rows against Host.backend and Host.virtualClient: the update check
 * and download, feedback submission, help, the customer service group dialog, the traffic row and
 * the message recall and voice forward switches, plus the older SettingsMainActivity. Each test
 * starts screens, clicks views by id, and asserts on started intents, toasts, dialogs and Host
 * state, calling settle() wherever a step waits on background work.
 */
package com.torvetra.settings.subsettings;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.R;
import com.torvetra.settings.SettingsMainActivity;
import com.torvetra.settings.ui.AdvancedSettingActivity;
import com.torvetra.settings.ui.LoginTest;
import com.torvetra.settings.ui.PersonalCenterActiivty;
import com.torvetra.settings.utils.FileDownloader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherRowsTest extends AppTestCase {

    /**
     * With Host.backend at its default latest version 3.3.0, the launcher shows the update hint
     * and its row starts an intent carrying that version.
     */
    @Test
    public void aNewerVersionShowsTheHintAndDownloadsForInstall() throws Exception {
        // 4500 bytes of three-byte characters: one of the reply's 2048-byte reads ends inside one
        String notes = new String(new char[1500]).replace('\0', '更');
        // 2048 = 682 × 3 + 2, so the first read stops two bytes into character 683; the detail
        // view must still show the notes unchanged.
        Host.backend.setUpdateMessage(notes);
        PersonalCenterActiivty launcher = start(PersonalCenterActiivty.class, new Intent());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.update_version_hint).getVisibility());
        launcher.findViewById(R.id.rl_update_version).performClick();
        Intent update = shadowOf(launcher).getNextStartedActivity();
        assertEquals("3.3.0", update.getStringExtra("version"));

        // Storage is reported as mounted before the new-version screen starts the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NewVersionActivity screen = start(NewVersionActivity.class, update);
        assertEquals("V3.3.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(notes, ((TextView) screen.findViewById(R.id.tv_updated_content_detail)).getText().toString());
        // The button starts the download; after settle() a dialog appears whose confirm button
        // starts a package-archive install intent, and the saved file must hold exactly 49,152
        // bytes.
        screen.findViewById(R.id.tv_button).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_sure).performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(48 * 1024, new File(FileDownloader.pathToSave).length());
    }

    @Test
    public void aCurrentVersionShowsNoHintAndSaysItIsTheLatest() throws Exception {
        // Lowering the latest version to 32/3.2.0 makes the launcher hide the hint and answer the
        // row click with a toast. The finally block restores 33/3.3.0 because Host state is static
        // and the other update tests expect that version.
        Host.backend.setLatestVersion(32, "3.2.0");
        try {
            PersonalCenterActiivty launcher = start(PersonalCenterActiivty.class, new Intent());
            assertEquals(View.INVISIBLE, launcher.findViewById(R.id.update_version_hint).getVisibility());
            launcher.findViewById(R.id.rl_update_version).performClick();
            assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        } finally {
            Host.backend.setLatestVersion(33, "3.3.0");
        }
    }

    @Test
    public void feedbackIsSentAndAnEmptyOrOfflineOneRefused() throws Exception {
        FeedbackActivity screen = start(FeedbackActivity.class, new Intent());
        // The empty-text check runs before the network check, and the counter shows the typed
        // length over 140, which is 19 characters here.
        screen.findViewById(R.id.setting_feedback_submit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.setting_feedback_text)).setText("1+1 apps lag at 50%");
        assertEquals("19/140", ((TextView) screen.findViewById(R.id.setting_feedback_count)).getText().toString());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network makes the submit stop at the connectivity check; the
        // original NetworkInfo is put back so that the last submit goes out.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.setting_feedback_submit).performClick();
        assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(online);

        screen.findViewById(R.id.setting_feedback_submit).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.backend.feedback().contains("1+1 apps lag at 50%"));
    }

    @Test
    public void helpCustomerServiceAndTheWechatSwitchesWorkFromTheLauncher() throws Exception {
        PersonalCenterActiivty launcher = start(PersonalCenterActiivty.class, new Intent());
        launcher.findViewById(R.id.rl_help).performClick();
        HelpActivity help = start(HelpActivity.class, shadowOf(launcher).getNextStartedActivity());
        ListView questions = help.findViewById(R.id.help_list);
        // The help screen lists four questions.
        assertEquals(4, questions.getAdapter().getCount());

        // With no group row in the provider, the customer service row only shows an error toast;
        // inserting a type-0 row with key abc123 makes it open a dialog instead.
        launcher.findViewById(R.id.rl_customer_service).performClick();
        assertEquals("啊喔~开小差了，请稍后再试", ShadowToast.getTextOfLatestToast());
        ContentValues group = new ContentValues();
        group.put("group_key", "abc123");
        group.put("group_number", "10001");
        group.put("type", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://X_settings/qq_group_info"), group);
        launcher.findViewById(R.id.rl_customer_service).performClick();
        // The external-group option reports a missing client until installApp registers
        // com.tencent.mobileqq; after that, the inside-group option starts an intent whose data
        // ends with the key percent-encoded after k=.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_external_qqgroup).performClick();
        assertEquals("您还未安装QQ客户端", ShadowToast.getTextOfLatestToast());
        AppManagersTest.installApp("com.tencent.mobileqq", "QQ", false);
        launcher.findViewById(R.id.rl_customer_service).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_add_inside_qqgroup).performClick();
        Intent qq = shadowOf(launcher).getNextStartedActivity();
        assertTrue(qq.getDataString().endsWith("k%3Dabc123"));

        // The traffic row answers with a not-installed toast because no matching app is
        // registered.
        launcher.findViewById(R.id.rl_mobile_traffic).performClick();
        assertEquals("未安装该应用", ShadowToast.getTextOfLatestToast());

        // The switches are used after logging in. Turning both on leaves com.tencent.mm blocked
        // and granted for user 0, and turning message recall off again clears the blocked state.
        launcher = LoginTest.logIn(this, "13912340000");
        ((Switch) launcher.findViewById(R.id.message_recall_switch)).performClick();
        ((Switch) launcher.findViewById(R.id.voice_forward_switch)).performClick();
        assertTrue(Host.virtualClient.isBlocked("com.tencent.mm", 0));
        assertTrue(Host.virtualClient.isGranted("com.tencent.mm", 0));
        ((Switch) launcher.findViewById(R.id.message_recall_switch)).performClick();
        assertEquals(false, Host.virtualClient.isBlocked("com.tencent.mm", 0));
    }

    @Test
    public void theOldMainScreenChecksForUpdatesAndOpensItsRows() throws Exception {
        // The older main screen shows the same logged-out label and update hint, and its rows
        // start AppsManagerActivity, AdvancedSettingActivity and the update intent.
        SettingsMainActivity screen = start(SettingsMainActivity.class, new Intent());
        assertEquals("未登录", ((TextView) screen.findViewById(R.id.account_label)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.update_version_hint).getVisibility());

        screen.findViewById(R.id.rl_app_manage).performClick();
        assertEquals(AppsManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.lock).performClick();
        assertEquals(AdvancedSettingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.rl_update_version).performClick();
        assertEquals("3.3.0", shadowOf(screen).getNextStartedActivity().getStringExtra("version"));

        // With READ_PHONE_STATE denied, the screen requests it on start; coming back to the screen
        // must not issue a second request, so the last request is still the same object.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsMainActivity denied = start(SettingsMainActivity.class, new Intent());
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        comeBackTo(denied);
        assertSame(asked, shadowOf(denied).getLastRequestedPermission());
    }
}
