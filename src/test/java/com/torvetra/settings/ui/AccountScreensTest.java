/*
 * Exercises the account screens reached after LoginTest.logIn. These are the profile screen saving
 * a nickname and a cropped avatar to Host.backend, the reset-password screen checking and writing
 * the password held by a content provider, and the invite-code screen's local and backend checks.
 * openProfile, type, storedPassword and picture set up input and read back results. Each test logs
 * in with its own phone number so that backend records do not collide.
 */
package com.torvetra.settings.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.R;
import com.torvetra.settings.cropImage.CropImageActivity;
import com.torvetra.settings.bean.VirtualUserInfo;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.PrefsObjectStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.core.SettingsSqlManager;
import stubs.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountScreensTest extends AppTestCase {
    /**
     * Provider URI holding the stored password; tests seed it with 1234 and read it back through
     * storedPassword.
     */
    private static final Uri PASSWORD = Uri.parse("content://com.torvetra.floatbutton.float/private_password");

    /**
     * Logs in with the number, clicks the account row, checks that it starts UserInfoActivity,
     * then starts that screen from the same intent.
     */
    private UserInfoActivity openProfile(String number) throws Exception {
        PersonalCenterActiivty launcher = LoginTest.logIn(this, number);
        launcher.findViewById(R.id.account_login).performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        return start(UserInfoActivity.class, next);
    }

    @Test
    public void profileSavesTheNicknameAndTheCroppedAvatar() throws Exception {
        UserInfoActivity profile = openProfile("13512345678");
        assertEquals("13512345678", ((TextView) profile.findViewById(R.id.local)).getText().toString());

        // The avatar click starts an ACTION_PICK for result. Feeding back the picture's URI makes
        // the screen start the cropper for result, and the cropper's result is in turn handed back
        // to the profile.
        profile.findViewById(R.id.iv_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
        cropper.findViewById(R.id.crop_ok).performClick();
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        ((EditText) profile.findViewById(R.id.nick)).setText("Ann");
        // After settle() the screen is finishing, the backend holds the nickname, and the
        // backend's photo bytes equal those stored under virtual_info in preferences.
        profile.findViewById(R.id.affirm).performClick();
        settle();

        assertTrue(profile.isFinishing());
        assertEquals("Ann", Host.backend.user("13512345678").nickname);
        byte[] built = ((VirtualUserInfo) PrefsObjectStore.getObject(profile, "virtual_info")).getPhotobyte();
        assertArrayEquals(built, Host.backend.user("13512345678").photo);
    }

    @Test
    public void profileRefusesAnEmptyNicknameKeepsAnOfflineChangeAndLogsOutWhenTheServerSaysSo() throws Exception {
        UserInfoActivity profile = openProfile("13412345678");
        ((EditText) profile.findViewById(R.id.nick)).setText("");
        profile.findViewById(R.id.affirm).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, the screen still finishes but keeps the new nickname under NICKNAME_TEMP, while
        // the backend record stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) profile.findViewById(R.id.nick)).setText("Bob");
        profile.findViewById(R.id.affirm).performClick();
        assertTrue(profile.isFinishing());
        assertEquals("Bob", AccountPrefs.getPrefs().getString("NICKNAME_TEMP", ""));
        assertEquals("", Host.backend.user("13412345678").nickname);

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, a fresh profile screen saves after the backend kicks the number; the
        // invalid-account reply shows a toast, deletes the stored user info and finishes the
        // screen.
        profile = start(UserInfoActivity.class, new Intent());
        Host.backend.kick("13412345678");
        ((EditText) profile.findViewById(R.id.nick)).setText("Bob");
        profile.findViewById(R.id.affirm).performClick();
        settle();
        assertEquals("账号已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(SettingsSqlManager.getInstance().getUserInfo());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void resetPasswordChecksTheOldOneAndWritesTheNewOne() throws Exception {
        ContentValues stored = new ContentValues();
        stored.put("password", "1234");
        RuntimeEnvironment.getApplication().getContentResolver().insert(PASSWORD, stored);
        ResetPasswordActivity screen = start(ResetPasswordActivity.class, new Intent());
        // Starting the screen shows a tip dialog, which is dismissed before typing.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.tv_sure).performClick();

        // With the correct old password and matching four-character new ones, the success view
        // appears and the provider holds 5678.
        type(screen, "1234", "5678", "5678");
        screen.findViewById(R.id.confirm_btn).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.change_success).getVisibility());
        assertEquals("5678", storedPassword());
    }

    @Test
    public void resetPasswordRefusesAWrongOldShortOrDifferentNewPassword() throws Exception {
        ContentValues stored = new ContentValues();
        stored.put("password", "1234");
        RuntimeEnvironment.getApplication().getContentResolver().insert(PASSWORD, stored);
        ResetPasswordActivity screen = start(ResetPasswordActivity.class, new Intent());
        TextView hint = screen.findViewById(R.id.pwd_hint);

        // Each attempt breaks one rule. Because an empty new password gets its own message rather
        // than the length message, the empty check runs before the length check, and after all
        // four attempts the stored password is still 1234.
        type(screen, "9999", "5678", "5678");
        screen.findViewById(R.id.confirm_btn).performClick();
        assertEquals("原密码错误", hint.getText().toString());
        type(screen, "1234", "5678", "5679");
        screen.findViewById(R.id.confirm_btn).performClick();
        assertEquals("两次输入的新密码不一致", hint.getText().toString());
        type(screen, "1234", "567", "567");
        screen.findViewById(R.id.confirm_btn).performClick();
        assertEquals("密码不能少于4位", hint.getText().toString());
        type(screen, "1234", "", "");
        screen.findViewById(R.id.confirm_btn).performClick();
        assertEquals("新密码不能为空", hint.getText().toString());
        assertEquals("1234", storedPassword());
    }

    @Test
    public void anInviteCodeOfAnotherAccountGrantsVipWhereTheBackendAllowsIt() throws Exception {
        // The first login only obtains that account's shareCode; deleting the user info logs it
        // out before the second account logs in.
        LoginTest.logIn(this, "13312345678");
        String friendsCode = Host.backend.user("13312345678").shareCode;
        SettingsSqlManager.getInstance().deleteUserInfo();
        PersonalCenterActiivty launcher = LoginTest.logIn(this, "13212345678");
        // The backend is set to grant 7 days for an invite to this account, so a successful code
        // leaves 7 remaining days.
        Host.backend.grantInviteVip("13212345678", 7);

        launcher.findViewById(R.id.rl_invite_code).performClick();
        InviteCodeActivity screen = start(InviteCodeActivity.class, shadowOf(launcher).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.et_invitation_code)).setText(friendsCode);
        screen.findViewById(R.id.bt_sure_invite).performClick();
        settle();

        assertEquals("\u9080\u8bf7\u7801\u4e0a\u4f20\u6210\u529f", ShadowToast.getTextOfLatestToast());
        assertEquals(7, Host.backend.remainDays("13212345678"));
    }

    @Test
    public void anInviteCodeThatIsShortUnknownOrOnesOwnIsRefused() throws Exception {
        LoginTest.logIn(this, "13112345678");
        InviteCodeActivity screen = start(InviteCodeActivity.class, new Intent());
        EditText code = screen.findViewById(R.id.et_invitation_code);

        // Five characters fail the local check without a backend call, so no settle() follows. The
        // ten-character unknown code and the account's own code both reach the backend, and each
        // reply is shown as a toast.
        code.setText("12345");
        screen.findViewById(R.id.bt_sure_invite).performClick();
        assertEquals("请输入正确的邀请码", ShadowToast.getTextOfLatestToast());
        code.setText("0000000000");
        screen.findViewById(R.id.bt_sure_invite).performClick();
        settle();
        assertEquals("\u7528\u6237\u4e0d\u5b58\u5728", ShadowToast.getTextOfLatestToast());
        code.setText(Host.backend.user("13112345678").shareCode);
        screen.findViewById(R.id.bt_sure_invite).performClick();
        settle();
        assertEquals("\u5df2\u7ecf\u586b\u5199\u8fc7\u9080\u8bf7\u7801", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the old, new and repeated new fields in that order, giving each field focus before
     * setting its text, as when a user types into it.
     */
    private static void type(ResetPasswordActivity screen, String old, String fresh, String again) {
        int[] fields = {R.id.old_pwd_content, R.id.old_pwd_content1, R.id.old_pwd_content2};
        String[] texts = {old, fresh, again};
        for (int i = 0; i < 3; i++) {
            EditText field = screen.findViewById(fields[i]);
            field.requestFocus();
            field.setText(texts[i]);
        }
    }

    /**
     * Reads column 0 of the provider's first row, relying on the row the test seeded; an empty
     * cursor would make getString fail.
     */
    private static String storedPassword() {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(PASSWORD, null, null, null, null);
        c.moveToFirst();
        String password = c.getString(0);
        c.close();
        return password;
    }

    /**
     * Writes a 40x30 single-colour PNG into the cache directory and returns its file URI, which
     * the test hands back as the picked image.
     */
    private static Uri picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }
}
