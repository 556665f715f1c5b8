/*
 * Shows a bundled QR image and an invitation code, and hands sharing to an activity in another
 * package. onCreate builds the views, then loadUserInfo reads the activity and user records on an
 * IO thread and calls showShareCode on the main thread. showShareCode shows the code cached in
 * default shared preferences under "share_code". When no code is cached, it fetches one over the
 * network, shows it and caches it. activityInfo and userInfo are written by the background load
 * and read by fetchShareCode and the click handler.
 */
package com.torvetra.settings.view;

import app.core.SettingsSqlManager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.ActivityInfo;
import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetProtocolFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分享
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	private static final String TAG = ShareActivity.class.getSimpleName();
	private ImageView backButton;
	private TextView shareButton;
	private ImageView qrCodeView;
	/**
	 * This is set on the IO thread in loadUserInfo and stays null until that load has run.
	 */
	private UserInfo userInfo;
	private ActivityInfo activityInfo;
	private SharedPreferences preferences;
	private TextView invitationCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subsetting_share);

		initViews();
		loadUserInfo();
	}

	private void loadUserInfo() {
		// Preferences are assigned before the load starts because showShareCode reads them as soon
		// as the load emits.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Observable
				.create(new Observable.OnSubscribe<String>() {
					@Override
					public void call(Subscriber<? super String> subscriber) {
						// subscribeOn(Schedulers.io()) below runs these database reads off the
						// main thread.
						activityInfo = SettingsSqlManager.getInstance()
								.getActivityInfo();
						userInfo = SettingsSqlManager.getInstance().getUserInfo();
						// The emitted value is ignored; it only signals that both reads have
						// finished.
						subscriber.onNext("1");
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(String param) {
						// observeOn(mainThread) delivers this on the UI thread, where
						// showShareCode can touch views.
						showShareCode();
					}
				});
	}

	/**
	 * 显示分享码
	 */
	private void showShareCode() {
		String shareCode = preferences.getString("share_code", null);
		// A missing or zero-length cached code starts a network fetch; otherwise the cached code
		// is shown and no request is made.
		if (null == shareCode || shareCode.length() <= 0) {
			fetchShareCode();
		} else {
			invitationCodeView.setVisibility(View.VISIBLE);
			invitationCodeView.setText("邀请码：" + shareCode);
		}
	}

	/**
	 * 获取分享码
	 */
	private void fetchShareCode() {
		// The request is keyed by the user's Godin_id, so it needs userInfo. showShareCode reaches
		// this method only after loadUserInfo has assigned it.
		NetProtocolFactory.requestShareCode(new NetProtocolFactory.ShareCodeCallback() {

			@Override
			public void onSuccess(GetShareCodeResponseBean bean) {
				// Only a response with a head and status code "000000" is used; any other response
				// is dropped with no log and no UI change.
				if (null != bean.getHead()
						&& bean.getHead().getStatuscode().equals("000000")) {
					// The code is read on the callback's thread. The view and preference updates
					// are posted with runOnUiThread, since this callback may not run on the main
					// thread.
					final String shareCode = bean.getBody().getShare_code();
					// 在主线程更新UI
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (null != shareCode && shareCode.length() > 0) {
								invitationCodeView.setVisibility(View.VISIBLE);
								// 显示分享码
								invitationCodeView.setText("邀请码：" + shareCode);
								// Caching only a non-empty code lets later visits take the cached
								// branch in showShareCode; commit writes synchronously.
								preferences.edit()
										.putString("share_code",
												shareCode).commit();
							}
						}
					});
				}
			}

			@Override
			public void onFailure(ApiError error) {
				LogUtils.e(TAG, error.toString());
			}
		}, userInfo.getGodin_id());
	}

	public void initViews() {
		backButton = (ImageView) findViewById(R.id.setting_share_back);
		shareButton = (TextView) findViewById(R.id.setting_share_btn);
		qrCodeView = (ImageView) findViewById(R.id.iv_qrcode);
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		invitationCodeView = (TextView) findViewById(R.id.tv_invitation_code);
		// The QR image is a fixed resource and does not depend on the loaded data.
		qrCodeView.setImageResource(R.mipmap.qrcode);
	}

	@Override
	public void onClick(View v) {
		// activityInfo and userInfo are filled by loadUserInfo; until that load has found both,
		// the share button does nothing.
		if (v.getId() == R.id.setting_share_back) {
			finish();
		} else if (v.getId() == R.id.setting_share_btn && activityInfo != null && userInfo != null) {
			Intent intent = new Intent();
			// The extras copy the campaign fields. For example, share_url "base" with Godin_id 42
			// becomes "base/42".
			intent.putExtra("activity_id", activityInfo.getActivity_id());
			intent.putExtra("title", activityInfo.getTitle());
			intent.putExtra("description", activityInfo.getDescription());
			// 分享链接需要加上用户id
			intent.putExtra("share_url",
					activityInfo.getShare_url() + "/" + userInfo.getGodin_id());
			intent.putExtra("local_share_photo",
					activityInfo.getLocal_share_photo());
			// An explicit component sends the intent only to that activity in the other package.
			intent.setComponent(new ComponentName(
					"com.torvetra.torvetra_private_space",
					"com.torvetra.torvetra_private_space.ShareFriendsActivity"));
			startActivity(intent);
		}

	}
}
