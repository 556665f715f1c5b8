/*
 * Drives the phone-number login through Robolectric, then checks what ends up in the settings
 * database and on the launcher. logIn starts at the launcher's account row and follows the
 * LoginActivity it starts. It requests an SMS code, types the code that Host.backend issued, and
 * hands the login's result back to the launcher. Other tests reuse logIn and the static requestSms
 * and register helpers, which call the sms and reg endpoints directly with no screen. The tests
 * here cover a good login, a wrong code, the statuses a run of bad attempts produces, and a token
 * refresh when the launcher reopens.
 */
package com.torvetra.settings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.R;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.bean.VipInfoBean;
import com.torvetra.settings.utils.ApiClient;
import com.torvetra.settings.utils.NetworkUtils2;
import com.torvetra.settings.utils.JsonParameters;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.core.Config;
import app.core.SettingsSqlManager;
import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /** Logs in from the launcher's account row; returns the launcher. */
    public static PersonalCenterActiivty logIn(AppTestCase test, String number) throws Exception {
        PersonalCenterActiivty launcher = test.start(PersonalCenterActiivty.class, new Intent());
        launcher.findViewById(R.id.account_login).performClick();
        // The launcher must start LoginActivity for a result. The recorded request is kept so the
        // result can later be delivered against the same intent.
        ShadowActivity.IntentForResult next = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());

        // Robolectric only records the start, so the login screen is started here by hand with the
        // recorded intent.
        LoginActivity login = test.start(LoginActivity.class, next.intent);
        ((EditText) login.findViewById(R.id.phoneNumEt)).setText(number);
        login.findViewById(R.id.getVerifyCodeBtn).performClick();
        settle();
        ((EditText) login.findViewById(R.id.verifyCodeEt)).setText(Host.backend.smsCode(number));
        login.findViewById(R.id.registBtn).performClick();
        settle();

        // The latest toast is the assertion message, so a failed login reports what the screen
        // showed rather than a bare false.
        assertTrue(ShadowToast.getTextOfLatestToast(), login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // receiveResult delivers the login's result intent to the launcher, which is how the
        // launcher learns of the account. comeBackTo then brings the launcher forward so its views
        // reflect the login.
        shadowOf(launcher).receiveResult(next.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        test.comeBackTo(launcher);
        return launcher;
    }

    @Test
    public void logsInWithTheSmsCodeAndTheLauncherShowsTheAccount() throws Exception {
        PersonalCenterActiivty launcher = logIn(this, "13812345678");

        // The user row is read from the database rather than the screen, which shows that the
        // login stored the backend's id and token.
        UserInfo user = SettingsSqlManager.getInstance().getUserInfo();
        assertEquals(Host.backend.user("13812345678").godinId, user.getGodin_id());
        assertEquals(Host.backend.user("13812345678").token, user.getToken());
        VipInfoBean vip = SettingsSqlManager.getInstance().getUserVipInfo(user.getGodin_id());
        // A freshly registered account has no VIP: remain_days is -1 and update_code is 1. VipTest
        // sees 0 when the status could not be fetched.
        assertEquals(-1, vip.getRemain_days());
        assertEquals(1, vip.getUpdate_code());
        // The number is shown masked: for 13812345678 the first two and last two digits stay, and
        // the seven in between become asterisks.
        assertEquals("13*******78", ((TextView) launcher.findViewById(R.id.account_number)).getText().toString());
        assertEquals("隐私空间用户", ((TextView) launcher.findViewById(R.id.account_label)).getText().toString());
        assertEquals("开通会员", ((TextView) launcher.findViewById(R.id.renewText)).getText().toString());
    }

    @Test
    public void aWrongCodeShowsItsToastAndStaysLoggedOut() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.phoneNumEt)).setText("13912345678");
        login.findViewById(R.id.getVerifyCodeBtn).performClick();
        settle();
        ((EditText) login.findViewById(R.id.verifyCodeEt)).setText("000000".equals(Host.backend.smsCode("13912345678")) ? "111111" : "000000");
        login.findViewById(R.id.registBtn).performClick();
        settle();

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No user row after the refusal shows that a failed login leaves the database untouched.
        assertNull(SettingsSqlManager.getInstance().getUserInfo());
    }

    @Test
    public void serverStatusesBecomeTheLoginScreensMessages() throws Exception {
        String number = "13712345678";
        final List<Integer> messages = new ArrayList<Integer>();
        // The handler is bound to the main looper, so ApiClient's replies are collected only when
        // settle() runs that looper. msg.what carries the server status.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                messages.add(msg.what);
            }
        };
        // No code has been requested yet, so this attempt produces index 0, status 40011.
        register(number, "123456", handler);       // no code asked for: expired
        requestSms(number);
        // These five attempts fill indexes 1 to 5. Only index 1, status 40005, is checked.
        for (int i = 0; i < 5; i++) {
            register(number, "wrong!", handler);   // wrong code, five times
        }
        // The sixth attempt, index 6, carries the right code yet gets 40009. Once five wrong codes
        // are in, even the correct code is refused, and no user row is stored.
        register(number, Host.backend.smsCode(number), handler);  // then too many tries
        settle();

        assertEquals(Integer.valueOf(40011), messages.get(0));
        assertEquals(Integer.valueOf(40005), messages.get(1));
        assertEquals(Integer.valueOf(40009), messages.get(6));
        assertNull(SettingsSqlManager.getInstance().getUserInfo());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheVipStatusAskedAgain() throws Exception {
        logIn(this, "13612345678");
        String oldToken = SettingsSqlManager.getInstance().getUserInfo().getToken();
        // expireToken makes the stored token stale. setVip gives 30 days and a deadline, so a
        // fresh status request shows up on screen.
        Host.backend.expireToken("13612345678");
        Host.backend.setVip("13612345678", 30, "2027-01-31 00:00:00", 0);

        // Starting the launcher is all that is needed. During start-up it must both replace the
        // token and ask for the VIP status again.
        PersonalCenterActiivty launcher = start(PersonalCenterActiivty.class, new Intent());

        assertNotEquals(oldToken, SettingsSqlManager.getInstance().getUserInfo().getToken());
        assertEquals(Host.backend.user("13612345678").token, SettingsSqlManager.getInstance().getUserInfo().getToken());
        assertEquals("续费", ((TextView) launcher.findViewById(R.id.renewText)).getText().toString());
        // Only the date part of the backend's timestamp is shown, followed by a suffix.
        assertEquals("2027-01-31 到期", ((TextView) launcher.findViewById(R.id.deadlineText)).getText().toString());
    }

    /**
     * Sends the number to the sms endpoint with no handler, so the backend issues a code without
     * any screen involved.
     */
    public static void requestSms(String number) {
        JsonParameters params = new JsonParameters();
        params.add("phone_num", number);
        new ApiClient(NetworkUtils2.toJsonObject(params), Config.serverAddress + "/api/v1.3/sms").sendRequest();
    }

    /**
     * Posts a registration to the reg endpoint. The handler gets the reply message and may be
     * null, as in ReceiversTest. The password in the body matches the "abc123" passed to
     * ApiClient.
     */
    public static void register(String number, String code, Handler handler) {
        JsonParameters params = new JsonParameters();
        params.add("phone_num", number);
        params.add("smsverifycode", code);
        params.add("password", "abc123");
        new ApiClient(NetworkUtils2.toJsonObject(params), Config.serverAddress + "/api/v1.3/reg", handler, 1, "abc123").sendRequest();
    }
}
