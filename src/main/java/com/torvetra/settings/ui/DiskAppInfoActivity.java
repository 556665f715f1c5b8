/*
 * Shows one installed app's icon, label, version and storage use, and lets the user clear its data
 * or uninstall it. onCreate registers a package-removed receiver, then initViews binds the views
 * and loadAppInfo fills them from the "packageName" extra. Clear-data and uninstall both go
 * through one confirmation dialog whose flag says which action its confirm button runs.
 * Uninstalling removes the launcher shortcut and any pretend record, then opens the system
 * uninstaller; the handler finishes the screen once a removal message arrives.
 */
package com.torvetra.settings.ui;

import app.core.ClearDataDialog;
import app.core.PackageSize;
import app.core.MemoryClient;
import app.core.SettingsSqlManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.AppPretendInfo;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.StringUtils;

import java.io.File;
import java.util.List;

/**
 * @描述 硬盘上的应用
 * 
 */
public class DiskAppInfoActivity extends Activity implements View.OnClickListener {
	private ImageView backButton;
	private ImageView appIcon;
	private TextView appNameView;
	private TextView appVersionView;
	private TextView uninstallButton;
	private TextView dataSizeView;
	private TextView appSizeView;
	private TextView totalSizeView;
	private TextView clearDataButton;
	private LinearLayout clearDataLayout;
	private Drawable appIconDrawable;
	private ClearDataDialog dialog;

	private String appLabel;
	private String versionName;
	private String packageName;

	/**
	 * Stored on the shared dialog so the tv_sure branch can tell which confirmation is showing.
	 */
	private static final int DIALOG_CLEAR_DATA = 0;
	private static final int DIALOG_UNINSTALL = 1;


	/**
	 * Posts to handler; registered in onCreate and unregistered in onDestroy.
	 */
	private PackageRemovedReceiver packageRemovedReceiver;

	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Message 1 always broadcasts and finishes this screen; only the hidden-app deletion
			// depends on the removed package matching this one.
			switch (msg.what) {
			case 1:
				Intent intent = new Intent("com.torvetra.uninstall");
				String pkg = (String) msg.obj;
				// This screen's app is gone now: its hidden-app record goes too.
				if (("package:" + packageName).equals(pkg)) {
					SettingsSqlManager.getInstance().deleteHiddenApp(packageName);
				}
				// strip the "package:" prefix
				intent.putExtra("packageName",
						StringUtils.isEmpty(pkg) ? pkg : pkg.substring(8));
				sendBroadcast(intent);
				finish();
				break;

			default:
				break;
			}

		}

	};

	/**
	 * Must run before loadAppInfo, which writes into these views.
	 */
	private void initViews() {

		backButton = (ImageView) findViewById(R.id.iv_back);

		appIcon = (ImageView) findViewById(R.id.iv_app_icon);

		appNameView = (TextView) findViewById(R.id.tv_app_name);

		appVersionView = (TextView) findViewById(R.id.tv_app_version);

		uninstallButton = (TextView) findViewById(R.id.tv_uninstall);

		dataSizeView = (TextView) findViewById(R.id.tv_data_size);

		appSizeView = (TextView) findViewById(R.id.tv_app_size);

		totalSizeView = (TextView) findViewById(R.id.tv_total_size);

		clearDataButton = (TextView) findViewById(R.id.tv_clear_data);

		clearDataLayout = (LinearLayout) findViewById(R.id.ll_clear_data);

		backButton.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
		// The dialog's buttons are also routed to this listener, which is how tv_sure and
		// tv_cancel reach onClick.
		clearDataButton.setOnClickListener(this);

	}

	/**
	 * 删除桌面快捷方式
	 */
	private void removeLauncherShortcut(Context context, String packageName) {
		Intent launchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);

		// Fallback when the package has no launch intent: query its MAIN/LAUNCHER activities and
		// point the intent at one; the loop leaves the last match in place.
		if (launchIntent == null) {
			launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setPackage(packageName);

			List<ResolveInfo> resolves = context.getPackageManager()
					.queryIntentActivities(launchIntent, 0);
			if (resolves != null && resolves.size() > 0) {
				for (int i = 0; i < resolves.size(); i++) {
					launchIntent.setClassName(
							resolves.get(i).activityInfo.applicationInfo.packageName,
							resolves.get(i).activityInfo.name);
				}
			}
		}
		launchIntent.putExtra("_virtual_permission", true);

		String appName = null;
		AppPretendInfo pretendInfo = SettingsSqlManager.getInstance()
				.getAppPretendInfo(packageName);
		// A pretend name replaces the real label, and the pretend icon file and record are deleted
		// along with the shortcut.
		if (pretendInfo != null) {
			appName = pretendInfo.getPretendName();
			String pettendIcon = pretendInfo.getIconPath();
			if (pettendIcon != null) {
				File pettendIconFile = new File(pettendIcon);
				if (pettendIconFile.isFile()) {
					if (pettendIconFile.exists()) {
						pettendIconFile.delete();
					}
				}
			}
			SettingsSqlManager.getInstance().deleteAppPretend(packageName);
		}

		// Falls back to the package label; if the package is not found, appName stays null in the
		// broadcast.
		if (appName == null) {
			try {
				appName = context.getPackageManager()
						.getApplicationInfo(packageName, 0)
						.loadLabel(context.getPackageManager()).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		Intent shortcutIntent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
		shortcutIntent.putExtra("_virtual_permission", true);
		shortcutIntent.putExtra("duplicate", false);
		context.sendBroadcast(shortcutIntent);
	}

	/**
	 * If the package is not found, the views stay empty and storage sizes are never loaded.
	 */
	private void loadAppInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			packageName = intent.getStringExtra("packageName");
			try {
				PackageInfo packageInfo = getPackageManager().getPackageInfo(
						packageName, 0);
				appLabel = packageInfo.applicationInfo.loadLabel(
						getPackageManager()).toString();
				versionName = packageInfo.versionName;
				appIconDrawable = packageInfo.applicationInfo
						.loadIcon(getPackageManager());

				appNameView.setText(appLabel);
				appVersionView.setText("版本" + versionName);
				appIcon.setImageDrawable(appIconDrawable);

				// This package gets neither uninstall nor clear-data controls.
				if ("com.torvetra.torvetra_private_space".equals(packageName)) {
					uninstallButton.setVisibility(View.GONE);
					clearDataLayout.setVisibility(View.GONE);
				}
				refreshStorageSize();

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Also called after clearing data so the sizes reflect the cleared state.
	 */
	private void refreshStorageSize() {
		PackageSize size = MemoryClient.getInstance(this).getPackageMemory(
				packageName);
		long appSize = size.getAppSize();
		long dataSize = size.getDataSize();
		appSizeView.setText(Formatter.formatFileSize(this, appSize));
		dataSizeView.setText(Formatter.formatFileSize(this, dataSize));
		// Total is the sum of the two raw byte counts before formatting, e.g. 1048576 + 524288 =
		// 1572864 bytes.
		totalSizeView.setText(Formatter.formatFileSize(this, appSize + dataSize));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_clear_data:
			// Each button creates a new dialog; the field keeps only the most recent one for the
			// confirm and cancel branches.
			dialog = new ClearDataDialog(this);
			dialog.setFlag(DIALOG_CLEAR_DATA);
			dialog.setButtonClickListener(this);
			dialog.show();
			break;
		case R.id.tv_uninstall:
			dialog = new ClearDataDialog(this, appLabel, getResources()
					.getString(R.string.are_you_sure_delete_this_app));
			dialog.setFlag(DIALOG_UNINSTALL);
			dialog.setButtonClickListener(this);
			dialog.show();
			break;
		case R.id.tv_sure:
			if (dialog != null) {
				if (dialog.getFlag() == DIALOG_CLEAR_DATA) {
					dialog.dismiss();
					LogUtils.d("wwn", "======清理==========");
					MemoryClient.getInstance(this).clearMemory(packageName);
					refreshStorageSize();
					// 发送应用清理数据的广播
					Intent intent = new Intent("com.torvetra.clear_data");
					intent.putExtra("packageName", packageName);
					sendBroadcast(intent);

				} else if (dialog.getFlag() == DIALOG_UNINSTALL) {
					dialog.dismiss();

					// The shortcut and pretend record are removed before the system uninstaller
					// opens, so they are gone even if the user cancels there.
					removeLauncherShortcut(DiskAppInfoActivity.this,
							packageName);

					Uri packageURI = Uri.parse("package:" + packageName);
					Intent uninstallIntent = new Intent();
					uninstallIntent.setAction(Intent.ACTION_DELETE);
					uninstallIntent.setData(packageURI);
					// The outcome is not read here; completion arrives through the package-removed
					// receiver and handler.
					startActivity(uninstallIntent);

				}
			}
			break;
		case R.id.tv_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disk_app_info);

		// Registered before loadAppInfo so a removal during this screen's lifetime reaches the
		// handler.
		packageRemovedReceiver = new PackageRemovedReceiver(handler);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageRemovedReceiver, filter);

		initViews();
		loadAppInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(packageRemovedReceiver);
	}

}
