/*
 * Checks the app's receivers and its crash handler. The cases are a token refused because the
 * number signed in elsewhere, an offline profile kept in AccountPrefs and uploaded on a
 * connectivity broadcast, an install opened after a finished download, and a crash reported before
 * the process exits. signInElsewhere re-registers the number through LoginTest's helpers, so the
 * token the app holds is refused. assertLoggedOutAndHostTold then checks the broadcast to the host
 * package, the cleared user and login flag, and the logout extra on the host's service.
 */
package com.torvetra.settings.utils;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.R;
import com.torvetra.settings.ui.LoginTest;
import com.torvetra.settings.ui.PersonalCenterActiivty;
import com.torvetra.settings.ui.UserInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import app.core.Config;
import app.core.SettingsSqlManager;
import stubs.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiversTest extends AppTestCase {

    /** The same number signs in on another device: the app's token and password are refused. */
    private static void signInElsewhere(String number) {
        // Requesting a code and registering with it makes the backend issue a new token. The
        // handler is null because the reply is not needed.
        LoginTest.requestSms(number);
        LoginTest.register(number, Host.backend.smsCode(number), null);
    }

    private static void assertLoggedOutAndHostTold() {
        boolean refusalToHost = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The |= keeps the flag true once any broadcast matches both the action and the host
            // package.
            refusalToHost |= "com.torvetra.onAuthorizationError".equals(sent.getAction()) && Host.HOST_PACKAGE.equals(sent.getPackage());
        }
        assertTrue(refusalToHost);
        assertNull(SettingsSqlManager.getInstance().getUserInfo());
        // The default is true, so this passes only if ISLOGIN was written as false.
        assertFalse(AccountPrefs.getPrefs().getBoolean("ISLOGIN", true));
        // This must be the logout service, which is why callers drain earlier services first.
        Intent host = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.torvetra.virtual.client.stub.StubIntentService", host.getComponent().getClassName());
        assertEquals(1, host.getIntExtra("logout", 0));
    }

    @Test
    public void aRefusedTokenOnReopeningIsToldToTheHostWhichLogsTheAppOut() throws Exception {
        LoginTest.logIn(this, "18612345678");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the login told the host already; only the logout is looked at below
        }
        signInElsewhere("18612345678");

        // Reopening the launcher with the refused token is what triggers the logout.
        PersonalCenterActiivty launcher = start(PersonalCenterActiivty.class, new Intent());

        assertLoggedOutAndHostTold();
        assertEquals("您的帐号已在别处登录，您被迫下线，请重新登录", ShadowToast.getTextOfLatestToast());
        comeBackTo(launcher);
        // After the logout and the return to the launcher, the account number is hidden.
        assertEquals(View.GONE, launcher.findViewById(R.id.account_number).getVisibility());
    }

    @Test
    public void aRefusedTokenOnSavingTheProfileIsToldToTheHost() throws Exception {
        PersonalCenterActiivty launcher = LoginTest.logIn(this, "18512345678");
        launcher.findViewById(R.id.account_login).performClick();
        // Once logged in, the account row opens the profile screen instead of login.
        UserInfoActivity profile = start(UserInfoActivity.class, shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the login told the host already; only the logout is looked at below
        }
        signInElsewhere("18512345678");

        ((EditText) profile.findViewById(R.id.nick)).setText("Eve");
        // Saving sends the profile with the now-refused token.
        profile.findViewById(R.id.affirm).performClick();
        settle();

        assertLoggedOutAndHostTold();
    }

    @Test
    public void theProfileKeptOfflineIsUploadedWhenTheNetworkIsBack() throws Exception {
        LoginTest.logIn(this, "18712345678");
        // NICKNAME_TEMP and SOURCE_TEMP hold the profile kept while offline.
        AccountPrefs.getPrefs().edit().putString("NICKNAME_TEMP", "Dora").putString("SOURCE_TEMP", "++++\n").commit();
        String server = Config.serverAddress;
        // An unreachable address makes the first connectivity broadcast's upload fail. The kept
        // nickname must survive that failure.
        Config.serverAddress = "http://127.0.0.1:1";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertEquals("Dora", AccountPrefs.getPrefs().getString("NICKNAME_TEMP", ""));
        // The real address is restored before the second broadcast, which uploads the nickname and
        // photo.
        Config.serverAddress = server;

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();

        assertEquals("Dora", Host.backend.user("18712345678").nickname);
        assertArrayEquals(new byte[]{(byte) 0xFB, (byte) 0xEF, (byte) 0xBE}, Host.backend.user("18712345678").photo);
        // The default "x" proves NICKNAME_TEMP was written empty after the upload rather than left
        // unset.
        assertEquals("", AccountPrefs.getPrefs().getString("NICKNAME_TEMP", "x"));
    }

    @Test
    public void aFinishedDownloadOfTheKeptIdIsOpenedForInstall() throws Exception {
        // The broadcast's id, 7, must equal download_id for the install to open; apk_name names
        // the file.
        AccountPrefs.getPrefs().edit().putLong("download_id", 7L).putString("apk_name", "space.apk").commit();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        settle();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getDataString().endsWith("/space.apk"));
    }

    /** The crash handler reports the crash, then ends the process; here the ending is caught. */
    @Test
    public void aCrashIsReportedBeforeTheProcessEnds() throws Exception {
        // The current manager is saved and restored in finally, so other tests run without the
        // exit trap.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                // Turning the exit into an exception lets the test observe it and keep running.
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        boolean ended = false;
        try {
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("disk 100% full"));
        } catch (SecurityException e) {
            ended = true;
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(ended);
        // The last crash the backend recorded carries the exception's message, which shows the
        // report was sent before the exit.
        assertTrue(Host.backend.crashes().get(Host.backend.crashes().size() - 1).contains("disk 100% full"));
    }
}
