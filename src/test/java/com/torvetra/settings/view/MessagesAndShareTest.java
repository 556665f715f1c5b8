/*
 * Drives the personal center, system message, message web page and invite share screens under
 * Robolectric. Messages are inserted through the push-message content provider before a screen
 * starts. Each next screen is started from the intent its predecessor recorded. Results are read
 * back from views, toasts, dialogs and the backend's user records, and settle() is called after
 * taps whose outcome arrives from worker threads.
 */
package com.torvetra.settings.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.R;
import com.torvetra.settings.ui.LoginTest;
import com.torvetra.settings.ui.PersonalCenterActiivty;
import com.torvetra.settings.ui.mvpmessages.view.SMWebViewActivity;
import com.torvetra.settings.ui.mvpmessages.view.SystemMessagesActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.PushMessageManager;
import app.core.SettingsSqlManager;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessagesAndShareTest extends AppTestCase {
    /**
     * The provider the message screens read from; push() writes its rows here.
     */
    private static final Uri MESSAGES = Uri.parse("content://com.torvetra_space.pushMessage/messages");

    private static void push(String time, String title, String url) {
        ContentValues message = new ContentValues();
        message.put("title", title);
        message.put("text", title + " text");
        message.put("time", time);
        message.put("url", url);
        // unRead "1" is what makes the launcher's red dot visible at the start of the first test.
        message.put("unRead", "1");
        message.put("type", "0");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MESSAGES, message);
    }

    private static String title(ListView list, int position) {
        // Builds a fresh row view for the position (null convertView) instead of reading a
        // laid-out child, so it works whether or not the list has been laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void messagesShowNewestFirstAreMarkedReadOpenTheirLinkAndDelete() throws Exception {
        // Inserted oldest first, so the newest-first order checked below comes from the screen
        // sorting by time rather than from insertion order; only "Newer" has a url, which the
        // row-0 click relies on.
        push("2026-12-01 09:00:00", "Older", null);
        push("2026-12-02 09:00:00", "Newer", "https://news.example/a");
        PersonalCenterActiivty launcher = start(PersonalCenterActiivty.class, new Intent());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.iv_red_circle).getVisibility());
        launcher.findViewById(R.id.rl_system_message).performClick();

        // Started from the intent the launcher's tap recorded, so the check also covers what that
        // tap launches.
        SystemMessagesActivity screen = start(SystemMessagesActivity.class, shadowOf(launcher).getNextStartedActivity());
        ListView list = screen.findViewById(R.id.list);
        assertEquals("Newer", title(list, 0));
        assertEquals("Older", title(list, 1));
        // Just opening the list marks every message read, before any row is tapped.
        assertEquals(0, PushMessageManager.getInstance().getUnreadCount(screen));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://news.example/a", open.getDataString());

        // The first tap on tv_right switches the list into edit mode; the second tap, after
        // "Older" at position 1 is checked, asks to delete the checked rows, and the latest
        // dialog's confirm button carries out the deletion.
        screen.findViewById(R.id.tv_right).performClick();
        View row = list.getAdapter().getView(1, null, list);
        ((CheckBox) row.findViewById(R.id.cb)).performClick();
        screen.findViewById(R.id.tv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_delete_contacts_confirm).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Newer", title(list, 0));

        // Back on the launcher the unread count is read again; with both messages read the dot is
        // hidden.
        comeBackTo(launcher);
        assertEquals(View.GONE, launcher.findViewById(R.id.iv_red_circle).getVisibility());
    }

    @Test
    public void withoutMessagesTheScreenSaysSoAndHasNothingToEdit() throws Exception {
        SystemMessagesActivity screen = start(SystemMessagesActivity.class, new Intent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_unmsg_tip).getVisibility());
        // With nothing listed, the edit button only shows a toast saying there are no system
        // messages to edit.
        screen.findViewById(R.id.tv_right).performClick();
        assertEquals("暂无可编辑的系统消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWebPageLoadsItsUrlOrTheOfflinePage() throws Exception {
        SMWebViewActivity page = start(SMWebViewActivity.class, new Intent().putExtra("url", "https://news.example/b"));
        assertEquals("https://news.example/b", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test goes offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The page is started again because the network is checked when the page loads its url,
        // not afterwards.
        page = start(SMWebViewActivity.class, new Intent().putExtra("url", "https://news.example/b"));
        assertEquals("file:///android_asset/networkerror/index.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theShareScreenShowsTheCodeTakesAFriendsCodeAndRefusesBadOnes() throws Exception {
        // The first account only provides a friend's code; deleting the local user info lets the
        // second number log in as a different account on the same device.
        LoginTest.logIn(this, "17712345678");
        String friendsCode = Host.backend.user("17712345678").shareCode;
        SettingsSqlManager.getInstance().deleteUserInfo();
        PersonalCenterActiivty launcher = LoginTest.logIn(this, "17812345678");

        launcher.findViewById(R.id.rl_share_friend).performClick();
        Intent share = shadowOf(launcher).getNextStartedActivity();
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertEquals(ShareFriendActivity.class.getName(), handler.activityInfo.name);
        ShareFriendActivity screen = start(ShareFriendActivity.class, share);
        assertEquals(Host.backend.user("17812345678").shareCode, ((TextView) screen.findViewById(R.id.tv_invitation_code)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_send_invitation_code).getVisibility());

        EditText code = screen.findViewById(R.id.et_invitation_code);
        code.setText("12345");
        screen.findViewById(R.id.iv_confirm).performClick();
        // Five digits is refused on the screen itself, without settle(), so the error tip shows
        // before any reply from the backend.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_error_tip).getVisibility());
        // Picks a ten-digit code that is not the friend's: if the friend's code is 1000000000,
        // 1000000001 is used instead.
        code.setText("1000000000".equals(friendsCode) ? "1000000001" : "1000000000");
        screen.findViewById(R.id.iv_confirm).performClick();
        settle();
        assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
        code.setText(Host.backend.user("17812345678").shareCode);
        screen.findViewById(R.id.iv_confirm).performClick();
        settle();
        assertEquals("不能填写自己的邀请码", ShadowToast.getTextOfLatestToast());
        code.setText(friendsCode);
        screen.findViewById(R.id.iv_confirm).performClick();
        settle();
        // Once a friend's code is accepted the entry row is hidden; the backend's share_code reply
        // sets is_show only while the account has no inviter.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_send_invitation_code).getVisibility());

        screen.findViewById(R.id.setting_share_btn).performClick();
        Intent host = shadowOf(screen).getNextStartedActivity();
        // The share button hands off to an activity in another package, passing an invite url
        // built from the user's godinId.
        assertEquals("com.torvetra.torvetra_private_space.ShareFriendsActivity", host.getComponent().getClassName());
        assertEquals("https://share.example/invite/" + Host.backend.user("17812345678").godinId, host.getStringExtra("share_url"));

        ContentValues running = new ContentValues();
        running.put("status", 1);
        // Setting status 1 on the activity_info rows marks the campaign as running, which the
        // relaunched launcher shows as the share row's new label.
        RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse("content://X_settings/activity_info"), running, null, null);
        launcher = start(PersonalCenterActiivty.class, new Intent());
        assertEquals("分享有礼", ((TextView) launcher.findViewById(R.id.tv_share_friend)).getText().toString());
    }
}
