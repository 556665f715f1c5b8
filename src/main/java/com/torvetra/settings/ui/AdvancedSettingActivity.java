/*
 * Backs an advanced-settings screen that switches a gesture lock, a floating button service and a
 * task-state flag, and manages launcher shortcuts for a disguise entry. Login status is always
 * re-read on a worker thread and then used on the UI thread: onCreate builds views and starts that
 * check, which ends by registering a broadcast receiver, and onResume repeats it before wiring the
 * two toggles. Toggle state moves through three stores: shared preferences from AccountPrefs,
 * content providers addressed by URI, and calls to a BinderProvider. Most actions first require a
 * login; otherwise a dialog is shown whose status value chooses what its confirm button does.
 */
package com.torvetra.settings.ui;

import app.core.EnsureLoginDialog;
import app.core.SettingsSqlManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.AppPretendInfo;
import com.torvetra.settings.utils.AccountPrefs;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.MenuItemView;
import com.torvetra.settings.utils.SettingsUtils;
import com.torvetra.settings.view.AppHiddenActivity;

import java.io.File;
import java.util.List;

public class AdvancedSettingActivity extends Activity implements View.OnClickListener {
	private MenuItemView floatBallToggle;
	
	private static String TAG = AdvancedSettingActivity.class.getSimpleName();
	/**
	 * Built only when the float toggle changes while logged in; the dialog's status-1 confirm
	 * reuses it, so that path does nothing before the toggle has been used.
	 */
	private Intent serviceIntent;
	private LinearLayout disguiseLayout;
	private TextView resetPwdView;
	private ImageButton backButton;
	private FloatPermissionReceiver permissionReceiver;
	private MenuItemView toggleButton;
	/**
	 * Provider table that the permission receiver seeds with one password row when it is empty.
	 */
	private Uri privatePasswordUri = Uri
			.parse("content://com.torvetra.floatbutton.float/private_password");
	/**
	 * Provider table whose "state" column mirrors the float button, written by
	 * updateFloatButtonState.
	 */
	private Uri itemStateUri = Uri
			.parse("content://com.torvetra.floatbutton.float/item_state");
	/**
	 * Stored as strings, not booleans: "true"/"false" and "open"/"close", as the gesture provider
	 * returns them in setupToggles.
	 */
	private String pwdSetted = "false";
	private String isLockOn = "close";
	public static final int FULLSCREEN_FLAG = 0x00000400;
	private MenuItemView multiWindowToggle;
	private View stateBar;
	private RelativeLayout mainLayout;
	private String floatButtonState;
	/**
	 * Holds the latest login dialog so onClick can dismiss it and read its status; a new dialog
	 * replaces the old reference.
	 */
	private EnsureLoginDialog dialog;
	/**
	 * Read once when the activity is constructed, so a change to BUTTON_STATUS shows only on a
	 * later instance.
	 */
	private String buttonStatus = AccountPrefs.getPrefs().getString(
			"BUTTON_STATUS", "close");
	/**
	 * Written from worker threads and read on the UI thread; until the first check completes it
	 * stays false, so actions ask for login.
	 */
	private boolean loggedIn = false;
	private boolean floatBtnEnabled;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_setting);
		initViews();
		// Must run after initViews, because it toggles multiWindowToggle and would fail on a null
		// view.
		syncTaskState();
		setupMultiWindowToggle();
	}
	
	/**
	 * Status 1 also records FLOATBUTTON as "yes" so later enables skip the permission dialog;
	 * status 0 updates only the provider and leaves the preference as it was.
	 */
	private  void updateFloatButtonState(int status){
		if (status==1) {
			AccountPrefs.getPrefs().edit().putString("FLOATBUTTON", "yes").commit();
		}
		ContentValues contentValues = new ContentValues();
		contentValues.put("state", status);
		getContentResolver().update(itemStateUri, contentValues, null, null);
	}
	/**
	 * Broadcasts a launcher request to install a shortcut that opens DisguiseActivity through its
	 * custom action, named and iconed from this app's resources.
	 */
	public static void addDisguiseShortcut(Context context) {
		Intent shortcutIntent = new Intent();
		// 必须跟上主包名
		shortcutIntent.setClassName(context.getPackageName(),
				"com.torvetra.settings.ui.DisguiseActivity");

		shortcutIntent.setAction("com.torvetra.disguiseActivity");
		shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);

		Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getResources().getString(R.string.disguiser_name)); // 名字
		// Asks the launcher not to add a second copy when one with this name exists.
		addShortcutIntent.putExtra("duplicate", false);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent);

		// 原始Resource Id方式
		Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
				.fromContext(context, R.mipmap.disguise_logo);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				iconResource); // 图标
		addShortcutIntent.putExtra("_virtual_permission", true);

		context.sendBroadcast(addShortcutIntent);
	}
	/**
	 * Builds a launcher intent for the package, drops its disguise record and icon file, then asks
	 * the launcher to remove the shortcut whose name matches. The name has to match the label the
	 * shortcut was created with, which is why a disguise name is preferred over the real label.
	 */
	private static void removeAppShortcut(Context context, String packageName) {
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER); // 要加上category。
		shortcutIntent.setPackage(packageName);
		shortcutIntent.putExtra("_virtual_permission", true);

		PackageManager manager = context.getPackageManager();
		List<ResolveInfo> resolves = manager.queryIntentActivities(shortcutIntent, 0);
		if (resolves != null && resolves.size() > 0) {
			// Each match overwrites the class name, so with several launcher activities the last
			// one found is used; with none the intent names only the package.
			for (int i = 0; i < resolves.size(); i++) {
				shortcutIntent.setClassName(resolves.get(i).activityInfo.applicationInfo.packageName, 
						resolves.get(i).activityInfo.name);
			}
		}
		
		String pretentName = null ;
		AppPretendInfo appPretendInfo = SettingsSqlManager.getInstance().getAppPretendInfo(packageName);

		if (appPretendInfo!=null)
		{
			LogUtils.d(TAG, "===============appPretendInfo============"+appPretendInfo.toString());
			pretentName = appPretendInfo.getPretendName();
			String iconPath = appPretendInfo.getIconPath();
			if (iconPath !=null)
			{
				File file = new File(iconPath);
				// The stored icon file is removed before the record, since the path is lost once
				// the record is deleted.
				if (file.isFile() &&file.exists())
				{
					file.delete();
				}
			}
			SettingsSqlManager.getInstance().deleteAppPretend(packageName);
		}
		// No disguise record, so the app's real label is used; if the package is unknown the name
		// stays null.
		if (pretentName==null)
		{
			try {
				pretentName = context.getPackageManager().getApplicationInfo(packageName, 0)
						.loadLabel(context.getPackageManager()).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		Intent addShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				pretentName);
		addShortcutIntent.putExtra("_virtual_permission", true);

		addShortcutIntent.putExtra("duplicate", false);
		context.sendBroadcast(addShortcutIntent);
	}


	
	/**
	 * Status 0 makes confirm open LoginActivity; status 1 makes it start serviceIntent, as handled
	 * in onClick.
	 */
	private void showLoginDialog(String tip,int status) {
		dialog = new EnsureLoginDialog(this, tip,status);
		dialog.setClickListener(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Runs on the UI thread after loggedIn has just been refreshed. Turning on asks for login, or
	 * opens the lock editor if no password is set yet; turning off clears the stored password only
	 * while the lock is open.
	 */
	private void handleLockToggle(boolean isChecked) {
		if (isChecked) {
			if (!loggedIn) {
				showLoginDialog(getResources().getString(R.string.ensure_login),0);
				// The switch is put back to off because the lock cannot be enabled without a
				// login.
				toggleButton.toggleOff();
			} else {
				if (pwdSetted.equals("false")) {
					System.out.println("=======refresh3手势锁========");
					Intent intent = new Intent("com.torvetra.editlock");
					startActivity(intent);
				}
			} 
		} else {
			ContentValues cv = new ContentValues();
			if (cv != null) {
				cv.clear();
			}
			if (isLockOn.equals("open")) {

				cv.put("pwd", "");
				cv.put("pwd_setted", "false");
				cv.put("is_lockon", "close");
				// Blanking pwd and marking the lock closed in one update keeps the provider row
				// consistent, and pwdSetted follows so a later toggle-on reopens the editor.
				getContentResolver().update(
						PersonalCenterActiivty.GESTURE_URI, cv, null, null);
				pwdSetted = "false";
			}
		}
	}
	
	/**
	 * Removes the launcher shortcut of the fixed package through removeAppShortcut, then the
	 * disguise shortcut made by addDisguiseShortcut, using the same component, action and name.
	 */
	public static void removeDisguiseShortcut(Context context) {
		
		removeAppShortcut(context,"com.torvetra.xavatarplus");

		Intent shortcutIntent = new Intent();
		shortcutIntent.setClassName(context.getPackageName(),
				"com.torvetra.settings.ui.DisguiseActivity");

		shortcutIntent.setAction("com.torvetra.disguiseActivity");
		shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);

		Intent addShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getResources().getString(R.string.disguiser_name)); // 名字
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
				shortcutIntent); // 设置关联程序
		context.sendBroadcast(addShortcutIntent);
	}

	/**
	 * The state_bar view is resized to the system status-bar height so content sits below it once
	 * the layout is drawn full screen.
	 */
	private void initViews() {
		stateBar = findViewById(R.id.state_bar);
		int statusBarHeight = getStatusBarHeight();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
		stateBar.setLayoutParams(layoutParams);
		mainLayout = (RelativeLayout) findViewById(R.id.advanceMain);
		mainLayout.setSystemUiVisibility(FULLSCREEN_FLAG);
		disguiseLayout = (LinearLayout) findViewById(R.id.disguise);

		floatBallToggle = (MenuItemView) findViewById(R.id.floatball_toggle_btn);
		toggleButton = (MenuItemView) findViewById(R.id.toggle_button);
		resetPwdView = (TextView) findViewById(R.id.reset_pwd);
		resetPwdView.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.image_back);
		multiWindowToggle = (MenuItemView) findViewById(R.id.toggle_multiwindow);
		backButton.setOnClickListener(this);
		floatBtnEnabled = AccountPrefs.getPrefs().getBoolean("FloatBtnStatus", false);
		// isLogin runs off the main thread; initFloatReceiver is posted back because it touches
		// views and registers the receiver.
		new Thread() {

			public void run() {
				loggedIn = SettingsSqlManager.getInstance().isLogin(AdvancedSettingActivity.this);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						initFloatReceiver();

					}
				});
			}
		}.start();
	}

	/**
	 * Shows the disguise section only when BUTTON_STATUS is "open", and ticks the float switch
	 * when FloatBtnStatus was saved as true.
	 */
	private void initFloatReceiver() {
		if (buttonStatus.equals("open")) {
			disguiseLayout.setVisibility(View.VISIBLE);
			if (floatBtnEnabled) {
				floatBallToggle.setChecked(true);
			}
		}
		IntentFilter intentFilter = new IntentFilter(
				"com.torvetra.floatbutton.permission");
		permissionReceiver = new FloatPermissionReceiver();
		registerReceiver(permissionReceiver, intentFilter);
	}

	/**
	 * Asks the BinderProvider for the task state: "0" turns the switch on, "1" turns it off, and
	 * any other value or a failed call leaves it unchanged.
	 */
	private void syncTaskState() {
		Bundle result = null;
		try {
			result = getContentResolver().call(
					Uri.parse("content://torvetra.virtual.service.BinderProvider"),
					"getTaskState", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result != null) {
			String taskState = result.getString("taskState");
			if ("0".equals(taskState)) {
				this.multiWindowToggle.toggleOn();
			} else if ("1".equals(taskState)) {
				this.multiWindowToggle.toggleOff();
			}
			LogUtils.i(TAG, "taskState：" + taskState);
		}
	}

	/**
	 * Uses the same mapping as syncTaskState in reverse: on sends "0", off sends "1".
	 */
	private void setupMultiWindowToggle() {
		multiWindowToggle
				.setOnToggleChangedlistener(new MenuItemView.OnToggleChangedListener() {
					@Override
					public void onToggleChanged(final boolean isSelect) {
						if (isSelect) {
							getContentResolver().call(
									Uri.parse("content://torvetra.virtual.service.BinderProvider"),
									"setTaskState", "0", null);
						} else {
							getContentResolver().call(
									Uri.parse("content://torvetra.virtual.service.BinderProvider"),
									"setTaskState", "1", null);
						}

						LogUtils.i(TAG, "taskState turn state：" + isSelect);
					}
				});
	}
	/**
	 * Before API 23 there is no runtime permission check, so the permission counts as held.
	 */
	private boolean hasShortcutPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			int permissionState = checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT");
			return permissionState == android.content.pm.PackageManager.PERMISSION_GRANTED;
		} else {
			return true;
		}
	}
	
	/**
	 * Runs from onResume after each login refresh, so the lock switch shows the current provider
	 * row when returning from the lock editor or login.
	 */
	private void setupToggles() {
		if (loggedIn) {

			Cursor cursor = getContentResolver().query(
					PersonalCenterActiivty.GESTURE_URI, null, null, null, null);
			if (cursor != null) {
				// Only the first row is read; if the cursor is empty, the last known string values
				// are kept.
				if (cursor.moveToNext()) {
					pwdSetted = cursor.getString(cursor
							.getColumnIndex("pwd_setted"));
					isLockOn = cursor.getString(cursor
							.getColumnIndex("is_lockon"));

				}
				cursor.close();
			}
			if (pwdSetted.equals("true")) {
				toggleButton.toggleOn();
			} else {
				toggleButton.toggleOff();
			}
		}

		// Read here, not on each toggle, so a "yes" written later in this session by the receiver
		// is not seen until the next resume.
		floatButtonState = AccountPrefs.getPrefs().getString("FLOATBUTTON","no");

		toggleButton.setOnToggleChangedlistener(new MenuItemView.OnToggleChangedListener() {
			@Override
			public void onToggleChanged(final boolean isChecked) {
				// Login is checked again on every change because it may have changed since the
				// screen resumed.
				new Thread() {

					public void run() {
						loggedIn = SettingsSqlManager.getInstance()
								.isLogin(AdvancedSettingActivity.this);
						runOnUiThread(new Runnable() {
							public void run() {
		
								handleLockToggle(isChecked);
							}
						});
					}
				}.start();
			}

		});
		// Without a login the switch is reverted and the login dialog appears. With a login,
		// turning on saves FloatBtnStatus and starts the float service, turning off stops it; both
		// report the state to the provider.
		floatBallToggle.setOnToggleChangedlistener(new MenuItemView.OnToggleChangedListener() {
					@Override
					public void onToggleChanged(final boolean isChecked) {
						
						if (!loggedIn) {
							
							showLoginDialog(getResources().getString(R.string.ensure_login),0);
							floatBallToggle.setToggleState(!isChecked);
						} else {
							serviceIntent = new Intent();
							ComponentName componentName = new ComponentName(
									"com.torvetra.torvetra_private_space",
									"com.torvetra.floatbutton.TopWindowService");
							serviceIntent.setComponent(componentName);
							
							if (isChecked) {
								AccountPrefs.getPrefs().edit().putBoolean("FloatBtnStatus", true).commit();
								// On API 23 and later, before permission is recorded as "yes",
								// devices whose brand is in the list below get the permission
								// dialog (status 1) whose confirm starts the service; all others
								// start it directly.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
										&& floatButtonState.equals("no")) {
									String phoneType = Build.BRAND;
									if (phoneType != null) {

										if (!phoneType.toLowerCase().equals(
												"xiaomi")
												&& !phoneType.toLowerCase()
														.equals("honor")
												&& !phoneType.toLowerCase()
														.equals("huawei")
												&& !phoneType.toLowerCase()
														.equals("meizu")) {
											startService(serviceIntent);
											updateFloatButtonState(1);
										} else {
											showLoginDialog(getResources().getString(R.string.permission),1);
										}
									}
								} else {
									startService(serviceIntent);
									updateFloatButtonState(1);
								}
							} else {
								AccountPrefs.getPrefs().edit().putBoolean("FloatBtnStatus", false).commit();
								stopService(serviceIntent);
								updateFloatButtonState(0);
							}
						}
					}
				});
	}

	/**
	 * Looks up the platform dimension by name and returns 0 when it is absent, which gives the
	 * state bar no height.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure_btn:
			dialog.dismiss();
			// The dialog's status decides the follow-up: 0 goes to login, 1 starts the float
			// service prepared by the float toggle.
			switch (dialog.getStatus()) {
			case 0:
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				break;
			case 1:
				if(serviceIntent!=null){
					startService(serviceIntent);
					updateFloatButtonState(1);
				}
				break;
			}
			break;
		case R.id.image_back:
			finish();
			break;
		case R.id.confirm:
			// Saves ISSURE as true; nothing else on this screen reads it.
			AccountPrefs.getPrefs().edit()
					.putBoolean("ISSURE", Boolean.TRUE).commit();
			break;
		case R.id.reset_pwd:
			if (!loggedIn) {
				
				showLoginDialog(getResources().getString(R.string.ensure_login),0);
			} else {
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_wechat_hidden:
			// The installed check runs before the login check, so a missing companion app shows a
			// toast even to a user who is not logged in.
			if (!SettingsUtils.isAppInstalled(this, "com.torvetra.wechathiddenset")) {
				Toast.makeText(this, R.string.uninstalled_app, Toast.LENGTH_SHORT).show();
				return;
			}
			else if (!loggedIn) {
				
				showLoginDialog(getResources().getString(R.string.ensure_login),0);
			} else {
				PackageManager packageManager=this.getPackageManager();
				Intent intent=packageManager.getLaunchIntentForPackage("com.torvetra.wechathiddenset");
				startActivity(intent);
			}
			break;
		case R.id.rl_app_hidden:
			if (!loggedIn) {
				
				showLoginDialog(getResources().getString(R.string.ensure_login),0);
			} else {
				Intent intent=new Intent(this,AppHiddenActivity.class);
				startActivity(intent);
			}
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Receives the permission result for the float button. "yes" stores FLOATBUTTON and seeds the
	 * private-password table when it has no rows; "no" stores the refusal and switches the float
	 * toggle off.
	 */
	class FloatPermissionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.torvetra.floatbutton.permission")) {
				if ("yes".equals(intent.getStringExtra("permission"))) {
					AccountPrefs.getPrefs().edit().putString("FLOATBUTTON", "yes")
							.commit();
					Cursor cursor = getContentResolver().query(
							privatePasswordUri, null, null, null, null);
					// A row is inserted only when the table is empty, so an existing password is
					// never overwritten.
					if (cursor != null && cursor.getCount() == 0) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("password", "多喝热水");
						getContentResolver().insert(privatePasswordUri,
								contentValues);
					}

					if (cursor != null)
						cursor.close();
				} else if (intent.getStringExtra("permission").equals("no")) {
					AccountPrefs.getPrefs().edit().putString("FLOATBUTTON", "no")
							.commit();
					floatBallToggle.toggleOff();
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initFloatReceiver, which happens only after the first
		// login check finishes.
		unregisterReceiver(permissionReceiver);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Request code 100 adds the disguise shortcut once the first requested permission is
		// granted; a denial or empty result changes nothing.
		case 100:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				addDisguiseShortcut(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login status is refreshed each time the screen returns to the foreground, then
		// setupToggles rebuilds both toggle listeners on the UI thread.
		new Thread() {

			public void run() {
				loggedIn = SettingsSqlManager.getInstance()
						.isLogin(AdvancedSettingActivity.this);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						setupToggles();
					}
				});
			}
		}.start();

	}
}
