/*
 * Handles the authorization-error broadcast by logging the user out locally. It clears the login
 * flag and photo URL in PRIVACY_ACCOUNT, blanks virtual_info in the test59 prefs, and shows a
 * toast saying the account was signed in elsewhere. It then deletes stored user info through
 * SettingsSqlManager and starts a stub service in the private-space package with a logout extra of
 * 1.
 */
package com.torvetra.settings.utils;

import app.core.SettingsSqlManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

public class LogoutReceiver extends BroadcastReceiver {
	SharedPreferences virtualInfoPrefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent==null || !(intent.getAction().equals("com.torvetra.contacts.onAuthorizationError"))){
            return;
        }
        // Each edit commits synchronously before the next step runs.
        AccountPrefs.getPrefs().edit().putBoolean("ISLOGIN", false).commit();
        AccountPrefs.getPrefs().edit().putString("PHOTO_URL", "").commit();
        virtualInfoPrefs = context.getSharedPreferences("test59", context.MODE_PRIVATE);
        virtualInfoPrefs.edit().putString("virtual_info", "").commit();
        Toast.makeText(context, "您的帐号已在别处登录，您被迫下线，请重新登录", Toast.LENGTH_SHORT).show();

        SettingsSqlManager.getInstance().deleteUserInfo();
        
        Intent intentToBeSend = new Intent();
        intentToBeSend.putExtra("logout", 1);
        intentToBeSend.setClassName(SettingsKeys.PRIVATE_SPACE_PACKAGE,"com.torvetra.virtual.client.stub.StubIntentService");
        
        context.startService(intentToBeSend);
    }

}
