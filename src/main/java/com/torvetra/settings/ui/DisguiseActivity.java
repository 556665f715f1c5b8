/*
 * Runs with no UI of its own. Launching it reads a flag from the float button content provider.
 * When that flag is 1 and the ShortCutBtnStatus preference is set, it removes the desktop
 * shortcut, resets the flag to 0 and starts the avatar service in the private-space app; in any
 * other case it shows invalid_shortcut. It always finishes in onCreate.
 */
package com.torvetra.settings.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.utils.AccountPrefs;

/**
 * 桌面快捷方式
 * 
 */
public class DisguiseActivity extends Activity {

	public static final String avatarOnAction = "intent.torvetra.avatar.on";
	public static final String avatarOffAction = "intent.torvetra.avatar.off";
	private Uri floatButtonUri = Uri.parse("content://com.torvetra.floatbutton.float/floatbtn");
	int shortcutStatus = -1;
	
	/**
	 * 删除快捷方式
	 */
	public static void addShortcut(Context context) {
		// Sends the launcher's UNINSTALL_SHORTCUT broadcast; the name and target intent here must
		// match those the shortcut was created with for the launcher to find it.
		Intent shortcut = new Intent();//创建一个新的Intent对象
		//设置类名，包名
		shortcut.setClassName(context.getPackageName(), "com.torvetra.settings.ui.DisguiseActivity");
		shortcut.setAction("com.torvetra.disguiseActivity");//设置快捷方式的方案
		//设置类别
		shortcut.addCategory(Intent.CATEGORY_DEFAULT);
	
		Intent delete = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");//创建删除快捷方式intent
		//设置快捷方式的名称
		delete.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.disguiser_name));
		delete.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
	
		context.sendBroadcast(delete);//向Launcer收发广播

	}
	
	/**
	 * Builds an explicit intent for AvatarService in the private-space package; the action extra
	 * carries avatarOnAction or avatarOffAction.
	 */
	public Intent createAvatarIntent(String action){
		Intent intent = new Intent();
		intent.setAction("com.torvetra.avatar.service");
		intent.putExtra("action", action);
		intent.setClassName("com.torvetra.torvetra_private_space",
				"com.torvetra.torvetra_private_space.safe.avatar.AvatarService");
		return intent;
	}

	public void startAvatar(){
		startService(createAvatarIntent(avatarOnAction));
	}
	public void stopAvatar(){
		startService(createAvatarIntent(avatarOffAction));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// shortcutStatus stays -1 when the provider returns no cursor or no rows, and -1 fails the
		// check below.
		Cursor cr = getContentResolver().query(floatButtonUri, null, null, null, null);
		if (null != cr) {
			if (cr.moveToFirst()) {
				shortcutStatus = cr.getInt(cr.getColumnIndex("memo"));
			
			}
			cr.close();
		}

		if (AccountPrefs.getPrefs().getBoolean("ShortCutBtnStatus", false) && shortcutStatus == 1) {
			addShortcut(DisguiseActivity.this);
			ContentValues values = new ContentValues();
			values.put("memo", 0);
			// The null selection writes memo 0 to every row, so a second launch finds 0 and only
			// shows the toast.
			getContentResolver().update(floatButtonUri,values, null, null);
			startAvatar();
		}
		else{
			Toast.makeText(this, getResources().getString(R.string.invalid_shortcut), Toast.LENGTH_SHORT).show();
		}
		
		finish();
	}

}
