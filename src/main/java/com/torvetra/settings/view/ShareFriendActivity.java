/*
 * Shows the user's invitation count and share code, lets them submit a 10-digit invitation code,
 * and launches a share screen in another package. onCreate finds the views, starts loadUserInfo
 * and then binds listeners. loadUserInfo reads the activity and user records on an IO thread, then
 * calls showShareInfo on the main thread. showShareInfo shows the values cached in default shared
 * preferences, creates the presenter and, when online, requests fresh share info behind a loading
 * dialog. The presenter answers through the ShareCallback methods, which update the views, refresh
 * the cache and dismiss that dialog.
 */
package com.torvetra.settings.view;

import app.core.LoadingDialog;
import app.core.SettingsSqlManager;
import app.core.SharePresenter;
import app.core.SharePresenterImpl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.ActivityInfo;
import com.torvetra.settings.bean.GetShareCodeResponseBean;
import com.torvetra.settings.bean.UserInfo;
import com.torvetra.settings.utils.ApiError;
import com.torvetra.settings.utils.SettingsUtils;
import com.torvetra.settings.utils.ErrorMessages;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetworkUtils;
import com.torvetra.settings.widget.CustomTitleBar;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareFriendActivity extends Activity implements View.OnClickListener, ShareCallback {

	private CustomTitleBar titleBar;
	private EditText invitationCodeInput;
	private ImageView confirmButton;

	private TextView invitationNumView;

	private TextView invitationCodeView;

	private SharedPreferences preferences;

	private ActivityInfo activityInfo;
	private UserInfo userInfo;
	private SharePresenter sharePresenter;

	/**
	 * Each request replaces this dialog, and the ShareCallback methods dismiss whichever one was
	 * created last.
	 */
	private LoadingDialog loadingDialog;
	private LinearLayout invitationCodeLayout;
	private TextView shareButton;
	private TextView errorTipView;
	/**
	 * One Toast is reused for every message, so a new message replaces the text of one already
	 * showing instead of stacking.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_friend);

		findViews();
		// The load runs asynchronously and bindListeners runs before it finishes. sharePresenter
		// and activityInfo exist only after showShareInfo; until then the buttons do nothing.
		loadUserInfo();
		bindListeners();
	}

	private void loadUserInfo() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The toast is created before the load so that submitInvitationCode and the error
		// callbacks have it to set text on.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		Observable
				.create(new Observable.OnSubscribe<String>() {
					@Override
					public void call(Subscriber<? super String> subscriber) {
						activityInfo = SettingsSqlManager.getInstance()
								.getActivityInfo();
						// This runs on the IO scheduler; the emitted value is ignored and only
						// marks that both reads are done.
						userInfo = SettingsSqlManager.getInstance().getUserInfo();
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
						showShareInfo();
					}
				});
	}

	private void showShareInfo() {
		// Cached values are shown first, defaulting to "0" and "0000000000" when nothing is
		// stored. onShareCodeLoaded overwrites them when it arrives.
		invitationNumView.setText(preferences.getString("share_count", "0"));
		invitationCodeView.setText(preferences.getString("share_code", "0000000000"));
		// The presenter is created only here, after the load, which is why onClick checks it for
		// null.
		sharePresenter = new SharePresenterImpl(this);
		// When offline, no request is made and no dialog is shown, so the cached values stay on
		// screen.
		if (NetworkUtils.isNetworkAvailable(this)) {
			loadingDialog = new LoadingDialog(this, "正在加载数据...");
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();
			// The id is turned into a String by concatenation before the call.
			sharePresenter.loadShareInfo("" + activityInfo.getActivity_id());
		}
	}

	private void bindListeners() {
		invitationCodeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Exactly 10 characters lights the confirm icon, but this checks only length;
				// submitInvitationCode checks again for digits after removing spaces. Any other
				// length hides the error tip, so the tip clears as soon as the length moves away
				// from 10.
				if (null != s && s.length() == 10) {
					confirmButton.setImageResource(R.mipmap.share_selected);
				} else {
					confirmButton.setImageResource(R.mipmap.share_unselected);
					errorTipView.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		confirmButton.setOnClickListener(this);
		titleBar.setTitleClickListener(this);
		shareButton.setOnClickListener(this);
	}

	private void findViews() {
		titleBar = (CustomTitleBar) findViewById(R.id.ctb);
		invitationCodeInput = (EditText) findViewById(R.id.et_invitation_code);
		confirmButton = (ImageView) findViewById(R.id.iv_confirm);
		invitationNumView = (TextView) findViewById(R.id.tv_invitation_num);
		invitationCodeView = (TextView) findViewById(R.id.tv_invitation_code);
		invitationCodeLayout = (LinearLayout) findViewById(R.id.ll_send_invitation_code);
		shareButton = (TextView) findViewById(R.id.setting_share_btn);
		errorTipView = (TextView) findViewById(R.id.tv_error_tip);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.system_back:
			finish();
			break;
		case R.id.iv_confirm:
			// Until the load has found the campaign there is nothing to submit to.
			if (sharePresenter != null && activityInfo != null) {
				submitInvitationCode();
			}
			break;
		case R.id.setting_share_btn:
			// Both records come from the background load, so sharing does nothing until that load
			// has finished.
			if (activityInfo == null || userInfo == null) {
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("activity_id", activityInfo.getActivity_id());
			intent.putExtra("title", activityInfo.getTitle());
			intent.putExtra("description", activityInfo.getDescription());
			// 分享链接需要加上用户id
			intent.putExtra("share_url", activityInfo.getShare_url() + "/"
					+ userInfo.getGodin_id());
			intent.putExtra("local_share_photo",
					activityInfo.getLocal_share_photo());
			// An explicit component sends the extras above only to that activity in the other
			// package.
			intent.setComponent(new ComponentName(
					"com.torvetra.torvetra_private_space",
					"com.torvetra.torvetra_private_space.ShareFriendsActivity"));
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void submitInvitationCode() {
		/**
		 * 输入10位数字才能提交
		 */
		String invitationCode = invitationCodeInput.getText().toString()
				.replace(" ", "").trim();
		// Spaces anywhere are removed first, so "12345 67890" becomes "1234567890". That result
		// passes only if its length is 10 and SettingsUtils.isNumeric accepts it; otherwise the
		// error tip shows.
		if (null == invitationCode || invitationCode.length() != 10
				|| !SettingsUtils.isNumeric(invitationCode)) {
			errorTipView.setVisibility(View.VISIBLE);
		} else {
			// When offline, no dialog is created and a toast reports the network error instead.
			if (NetworkUtils.isNetworkAvailable(this)) {
				loadingDialog = new LoadingDialog(this, "正在加载数据...");
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
				sharePresenter.submitCode("" + activityInfo.getActivity_id(),
						invitationCode);
			} else {
				toast.setText(R.string.net_error);
				toast.show();
			}
		}
	}

	@Override
	public void onInvitationHidden() {
		// Hides the code entry area and closes the current loading dialog.
		invitationCodeLayout.setVisibility(View.GONE);
		loadingDialog.dismiss();
	}

	@Override
	public void onShareCodeLoaded(GetShareCodeResponseBean response) {
		// The count and code from the response are shown, then cached, so that showShareInfo can
		// display them on a later visit before its fetch returns.
		invitationNumView.setText(response.getBody().getRegister_count());
		invitationCodeView.setText(response.getBody().getShare_code());
		preferences.edit()
				.putString("share_count", response.getBody().getRegister_count()).commit();
		preferences.edit()
				.putString("share_code", response.getBody().getShare_code()).commit();
		// is_show decides whether the code entry area is visible, whatever its state was before.
		if (response.getBody().is_show()) {
			invitationCodeLayout.setVisibility(View.VISIBLE);
		} else {
			invitationCodeLayout.setVisibility(View.GONE);
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onShareCodeError(ApiError error) {
		// A toast appears only for error codes listed in ErrorMessages, other errors are only
		// logged, and the dialog is dismissed in both cases.
		if (null != error && null != error.getCode()) {
			if (ErrorMessages.errorMessages.containsKey(error.getCode())) {
				toast.setText(ErrorMessages.errorMessages.get(error.getCode()));
				toast.show();
			}
		}
		loadingDialog.dismiss();
		LogUtils.i(ShareFriendActivity.class.getSimpleName(), error.toString());
	}

	@Override
	public void onInvitationError(ApiError error) {
		// This handles the submit request the same way that onShareCodeError handles the
		// share-info request.
		if (null != error && null != error.getCode()) {
			if (ErrorMessages.errorMessages.containsKey(error.getCode())) {
				toast.setText(ErrorMessages.errorMessages.get(error.getCode()));
				toast.show();
			}
		}
		loadingDialog.dismiss();
		LogUtils.i(ShareFriendActivity.class.getSimpleName(), error.toString());
	}

}
