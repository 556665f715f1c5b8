/*
 * Handles the authorization-error broadcast by logging the user out locally. It clears the login
 * flag and photo URL in the PRIVACY_ACCOUNT preferences and blanks the stored account info. It
 * then shows a forced-offline toast and deletes the user record through SQLManager.
 */
package com.torvetra.settings.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.torvetra.settings.db.SQLManager;

public class UnLoginBroadcastReceiver extends BroadcastReceiver
{
	SharedPreferences sharedPreferences;
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other action is ignored, and nothing is done for a null intent.
		if (intent!=null&&intent.getAction().equals("com.torvetra.contacts.onAuthorizationError"))
		{
			XSharePreference.getSharePreference().edit().putBoolean("ISLOGIN", false).commit();
			XSharePreference.getSharePreference().edit().putString("PHOTO_URL", "").commit();       // 登陆失效，设置图片信息为空
			// A separate preferences file from XSharePreference's, so the account info needs its
			// own clearing step.
			sharedPreferences = context.getSharedPreferences("test59", 0);
			sharedPreferences.edit().putString("virtual_info", "").commit();   //清除账号信息
			 Toast.makeText(context, "您的帐号已在别处登录，您被迫下线，请重新登录", Toast.LENGTH_SHORT).show();
			 SQLManager sqlManager = SQLManager.getInstance();
			 sqlManager.deleteUser_info();
		}
	}
}
