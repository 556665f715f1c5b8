/*
 * Shows an available version and its notes from the launching intent, then downloads the package
 * file to external storage when the button is tapped. `DownloadTask` runs `FileDownloader` on a
 * background thread and reports byte counts through a listener. The listener posts them to
 * `UIHandler`, which updates the progress dialog and a notification. When the count reaches the
 * file size, a dialog offers to open the file with the package installer. A connectivity receiver
 * stops the download when the network drops and starts it again when a network returns. The fields
 * `path`, `savDir`, `task`, `loader`, `maxSize`, `result` and `mBuilder` are shared between the UI
 * thread and the download thread.
 */
package com.torvetra.settings.subsettings;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.utils.UpdateInfo;
import com.torvetra.settings.utils.DownloadProgressListener;
import com.torvetra.settings.utils.FileDownloader;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.StringUtils;
import com.torvetra.settings.utils.dialog.DeleteDialog;
import com.torvetra.settings.utils.dialog.VersionUpdateDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewVersionActivity extends Activity implements View.OnClickListener {

	private TextView tv_version, updateMessage, tv_button;
	private ImageView image_back;
	/**
	 * `downLoadPath` is the raw address from the extras; `path` is the same address with its last
	 * segment URL-encoded, and it is reused when the download restarts.
	 */
	private String path, downLoadPath, version, update_msg;

	private File savDir;

	private static final int PROCESSING = 1;
	private static final int FAILURE = -1;
	/**
	 * The last computed download percentage; it is also the initial text of the notification.
	 */
	private int result = 0;
	private FileDownloader loader;
	private NotificationCompat.Builder mBuilder;
	private Handler handler = new UIHandler();

	private VersionUpdateDialog updateDialog = null;

	private DownloadTask task;

	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;

	/**
	 * Total file size, read once from the loader and then the denominator for every percentage; it
	 * stays fixed across restarts.
	 */
	private int maxSize = 0;
	private boolean netConnect = true;

	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;

	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// `isNet` also refreshes `netInfo`, which the next line reads.
				if (isNet()) {
					String name = netInfo.getTypeName();
					if (netInfo.getType() == 1 || netInfo.getType() == 9
							|| netInfo.getType() == 0) {
						// Only a download that the lost network stopped (exit) starts again.
						if (path != null && savDir != null && task == null) {
							download(path, savDir);
						}
					}
				} else {
					// `exit` stops the loader and clears `task`, which is what lets the reconnect
					// branch start the download again.
					exit();
					if (updateDialog != null) {
						updateDialog.dismiss();
					}
					Toast.makeText(
							NewVersionActivity.this,
							NewVersionActivity.this.getResources().getString(
									R.string.net_disconnect), Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_version);
		image_back = (ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		tv_button = (TextView) findViewById(R.id.tv_button);
		tv_button.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_version);
		updateMessage = (TextView) findViewById(R.id.tv_updated_content_detail);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// With no extras there is no address to download, so the button is disabled.
			if (bundle == null || intent == null) {
				tv_button.setEnabled(false);
			}
			if (bundle != null) {
				downLoadPath = bundle.getString("downLoadPath");
				version = bundle.getString("version");
				update_msg = bundle.getString("update_msg");
				if (!StringUtils.isEmpty(update_msg)) {
					updateMessage.setText(update_msg);
				}
			}
		}
		if (result != 0) {
			tv_button.setEnabled(false);
		}
		tv_version.setText("V" + version);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with the unregister in `onDestroy`; the receiver is live for the activity's whole
		// lifetime.
		registerReceiver(myNetReceiver, mFilter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back:
			finish();
			break;
		case R.id.tv_button:

			if (!isNet()) {
				netConnect = false;
				Toast.makeText(this,
						this.getResources().getString(R.string.net_error),
						Toast.LENGTH_LONG).show();
				break;
			}
			updateDialog = VersionUpdateDialog.getInstance(this);

			// Resets the progress bar so a repeated download does not start from the old position.
			if (updateDialog.mCustomProgressBar != null) {
				updateDialog.mCustomProgressBar.setProgress(0);
			}

			updateDialog.show();
			path = downLoadPath;

			String filename = path.substring(path.lastIndexOf('/') + 1);
			Toast.makeText(this, this.getResources().getString(R.string.downloading),
					Toast.LENGTH_LONG).show();
			LogUtils.e("downloadbutton", "开始下载");
			try {
				filename = URLEncoder.encode(filename, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			path = path.substring(0, path.lastIndexOf("/") + 1) + filename;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				// The file is saved under the external storage root, which is also kept in
				// `savDir` for restarts.
				savDir = Environment.getExternalStorageDirectory();
				download(path, savDir);
			} else {

				Toast.makeText(getApplicationContext(), "sdcarderror",
						Toast.LENGTH_LONG).show();
			}
			break;
		// The `delete_cancel` and `delete_sure` ids come from `sucDialog`, whose buttons report to
		// this activity.
		case R.id.delete_cancel:
			sucDialog.dismiss();

			break;
		case R.id.delete_sure:
			sucDialog.dismiss();

			// Opens the file at `FileDownloader.pathToSave` with the package-archive MIME type so
			// the system installer handles it.
			Uri uri = Uri.fromFile(new File(FileDownloader.pathToSave));
			updateIntent = new Intent(Intent.ACTION_VIEW);
			updateIntent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			updateIntent.putExtra("real_app", true);
			startActivity(updateIntent);
			break;
		}
	}

	/**
	 * Created on the main thread, so it can touch views and dialogs on behalf of the download
	 * thread.
	 */
	private final class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case FAILURE:
				Toast.makeText(getApplicationContext(), "error",
						Toast.LENGTH_LONG).show();
				tv_button.setEnabled(true);
				break;
			// `mBuilder` and `maxSize` are set in `run` before `loader.download`, so they exist by
			// the time the first progress message arrives.
			case PROCESSING:
				if (updateDialog != null)
					updateDialog.show();
				updateDialog.initViewBeforeShow(100);
				int size = msg.getData().getInt("size");
				float num = (float) size / maxSize;
				// For example, 2,500,000 of 10,000,000 bytes gives 0.25, which becomes 25.
				result = (int) (num * 100);

				mBuilder.setContentText("下载中..." + result + "%");
				mBuilder.setWhen(System.currentTimeMillis());
				((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(0, mBuilder.build());
				// Completion is detected only when the reported size equals `maxSize` exactly.
				if (size == maxSize) {
					updateDialog.dismiss();
					sucDialog = new DeleteDialog(
							NewVersionActivity.this,
							"提示",
							NewVersionActivity.this
									.getResources()
									.getString(
											R.string.download_version_update_succ_file));
					sucDialog.setOnClickListener(NewVersionActivity.this);

					sucDialog.show();
					sucDialog.setCanceledOnTouchOutside(false);
				}
				updateDialog.notifyByteProgress(100, result);
				break;

			}
		}
	}

	private DeleteDialog sucDialog;

	private void download(String path, File savDir) {
		// Keeping the task in a field marks a download as active, so the receiver does not start a
		// second one.
		task = new DownloadTask(path, savDir);

		new Thread(task).start();
	}

	private final class DownloadTask implements Runnable {
		private String path;
		private File saveDir;

		public DownloadTask(String path, File saveDir) {
			this.path = path;
			this.saveDir = saveDir;
		}

		public DownloadProgressListener downloadProgressListener = new DownloadProgressListener() {

			@Override
			public void onDownloadSize(int size) {
				Message msg = new Message();
				msg.what = PROCESSING;
				msg.getData().putInt("size", size);

				// While offline, progress messages are dropped and the dialog keeps its last
				// value.
				if (isNet()) {
					handler.sendMessage(msg);
				}
			}

			@Override
			public void getVersion(UpdateInfo ownLoad) {

			}
		};

		public void run() {
			try {
				loader = new FileDownloader(getApplicationContext(), path,
						saveDir, 1);

				// The notification and `maxSize` are set up only on the first run; later restarts
				// reuse them because the intents are no longer null.
				if (updateIntent == null && updatePendingIntent == null) {
					updateIntent = new Intent(NewVersionActivity.this,
							NewVersionActivity.class);
					updatePendingIntent = PendingIntent.getActivity(
							NewVersionActivity.this, 0, updateIntent, 0);
					mBuilder = new NotificationCompat.Builder(
							NewVersionActivity.this);
					mBuilder.setContentTitle("X-Avatar版本更新")
							.setContentText("下载中..." + result + "%")
							.setContentIntent(updatePendingIntent)
							.setSmallIcon(R.drawable.ic_launcher)
							.setAutoCancel(true);
					if (maxSize == 0) {
						maxSize = loader.getFileSize();
					}
				}
				// Blocks this worker thread until the download ends or `exit` stops the loader,
				// reporting bytes through the listener.
				loader.download(downloadProgressListener);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure re-enables the button through `FAILURE`, so the user can try again.
				handler.sendMessage(handler.obtainMessage(FAILURE));
			}
		}
	}

	/**
	 * Besides returning availability, it refreshes `mConnectivityManager`, `netInfo` and
	 * `netConnect` as side effects.
	 */
	public boolean isNet() {
		boolean isnet = true;
		mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		netInfo = mConnectivityManager.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isAvailable()) {
			netConnect = false;
			isnet = netConnect;
		} else {
			netConnect = true;
			isnet = netConnect;
		}
		return isnet;
	}

	public void exit() {
		if (loader != null) {
			loader.exit();
		}
		// Clearing `task` marks the download as stopped, so a later reconnect can start it again.
		task = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the loader before the receiver is removed so the download does not outlive the
		// activity.
		exit();
		if (myNetReceiver != null) {
			unregisterReceiver(myNetReceiver);
		}
	}
}
