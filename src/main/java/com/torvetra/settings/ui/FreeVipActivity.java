/*
 * Hosts a WebView page for free-membership activities and exposes this activity to its JavaScript
 * as "FreeVIP". Page calls start network requests through NetProtocolFactory on new threads and
 * post toasts and reloads back with runOnUiThread. Invite and share calls open an explicit share
 * activity in another package with a "from" tag; a broadcast receiver listening for
 * "com.torvetra.free_vip_share" dispatches on the same "from" values to report the result. The
 * five-star upload chains two activity results: uploadFiveStar stores activityId and channel, the
 * image picker result goes to CommendScreenActivity, and its Base64 result is uploaded with those
 * stored fields.
 */
package com.torvetra.settings.ui;

import app.core.ActivateVipPresenter;
import app.core.SettingsSqlManager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.torvetra.settings.R;
import com.torvetra.settings.bean.ActivityFuncRequestBean;
import com.torvetra.settings.bean.ActivityFuncResponseBean;
import com.torvetra.settings.utils.NetProtocolFactory;
import com.torvetra.settings.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeVipActivity extends Activity implements View.OnClickListener {

	/**
	 * Base for the loaded page; the user id is appended in onCreate, and isShareSiteUrl compares
	 * only its scheme and host.
	 */
	private static final String SHARE_BASE_URL = "https://share.example/share/ay/";

	private WebView webView;
	private ImageView backButton;
	/**
	 * Both set by uploadFiveStar and read later by the 0x1113 upload, so that call must come
	 * first.
	 */
	private String channel;
	private int activityId;
	BroadcastReceiver shareReceiver;

	private boolean isShareSiteUrl(String url) {
		Uri base = Uri.parse(SHARE_BASE_URL);
		Uri uri = Uri.parse(url);
		return base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost().equalsIgnoreCase(uri.getHost());
	}

	private void registerShareReceiver() {
		shareReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				// Broadcasts without extras are ignored; a missing activity_id becomes -1 and is
				// still sent to the server.
				if (bundle != null) {
					final String from = intent.getStringExtra("from");
					final int extraActivityId = intent.getIntExtra(
							"activity_id", -1);
					if ("invite".equals(from)) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								ActivityFuncRequestBean bean = new ActivityFuncRequestBean();
								ActivityFuncRequestBean.Attach attach = bean.new Attach();
								NetProtocolFactory factory = new NetProtocolFactory();
								factory.requestActivityFunc(extraActivityId,
										"000001", "100001", attach);
							}
						}).start();
					} else if ("shareForVip".equals(from)) {
						// A missing shareSource becomes -1 and is sent as the string "-1".
						final int sharedSource = intent.getIntExtra(
								"shareSource", -1);
						new Thread(new Runnable() {

							@Override
							public void run() {
								ActivityFuncRequestBean bean = new ActivityFuncRequestBean();
								ActivityFuncRequestBean.Attach attach = bean.new Attach();
								attach.setShare_source(String
										.valueOf(sharedSource));

								NetProtocolFactory factory = new NetProtocolFactory();
								final ActivityFuncResponseBean responseBean = factory
										.requestActivityFunc(extraActivityId,
												"000002", "100003", attach);
								// A null response or a status code other than 000000 ends
								// silently, with no toast.
								if (responseBean != null) {
									String statuscode = responseBean.getHead()
											.getStatuscode();
									if ("000000".equals(statuscode)) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												webView.reload();
												// A status of 1 also triggers a VIP status check and
												// a second toast.
												if (responseBean.getStatus() == 1) {
													ActivateVipPresenter activateVipPresenter = new ActivateVipPresenter();
													activateVipPresenter
															.checkVipStatus();
													ToastUtils.showLongNow("免费会员已发送");
												}
											}
										});

									}
								}
							}
						}).start();
					}

				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvetra.free_vip_share");
		registerReceiver(shareReceiver, filter);
	}

	/**
	 * Called from page JavaScript; the request runs on a new thread and every outcome is posted
	 * back with runOnUiThread, since the toasts and the reload touch the UI.
	 */
	@JavascriptInterface
	public void dailyAttendance(final int activity_id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ActivityFuncRequestBean bean = new ActivityFuncRequestBean();
				ActivityFuncRequestBean.Attach attach = bean.new Attach();
				NetProtocolFactory factory = new NetProtocolFactory();
				final ActivityFuncResponseBean responseBean = factory
						.requestActivityFunc(activity_id, "000003", "100004",
								attach);
				if (responseBean != null) {
					String statuscode = responseBean.getHead().getStatuscode();
					if ("000000".equals(statuscode)) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.showLongNow("签到成功");
								webView.reload();
								if (responseBean.getStatus() == 1) {
									ActivateVipPresenter activateVipPresenter = new ActivateVipPresenter();
									activateVipPresenter.checkVipStatus();
									ToastUtils.showLongNow("免费会员已发送");
								}
							}
						});
					} else if ("000023".equals(statuscode)) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.showLongNow("活动已关闭");
							}
						});
					} else {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								ToastUtils.showLongNow("签到失败，请重试");
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.showLongNow("签到失败，请重试");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Any missing key among the four makes getString throw, so nothing is started and only the
	 * trace is printed.
	 */
	@JavascriptInterface
	public void invite(int activity_id, String params) {
		try {
			JSONObject obj = new JSONObject(params);
			String title = obj.getString("share_title");
			String imageUrl = obj.getString("share_icon");
			String shareUrl = obj.getString("share_link");
			String description = obj.getString("share_description");
			Intent intent = new Intent();
			intent.putExtra("from", "invite");
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("share_url", shareUrl);
			intent.putExtra("local_share_photo", imageUrl);
			intent.putExtra("activity_id", activity_id);
			// Explicit component in another package; the "from" value "invite" matches a branch in
			// the share receiver.
			intent.setComponent(new ComponentName("com.torvetra.torvetra_private_space",
					"com.torvetra.torvetra_private_space.FreeVipShareActivity"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// First step: a picked image URI is forwarded to CommendScreenActivity; a cancel or an
		// empty result shows a failure toast instead.
		case 0x1112:
			// 错误检查
			if (resultCode == RESULT_OK && data != null
					&& data.getData() != null) {
				Intent selectIntent = new Intent(FreeVipActivity.this,
						CommendScreenActivity.class);

				selectIntent.setData(data.getData());
				startActivityForResult(selectIntent, 0x1113);
			} else {

				ToastUtils.showLongNow("上传图片失败，请重新选择");
			}
			break;
		// Second step: CommendScreenActivity returns the image as Base64 plus its suffix, uploaded
		// with the activityId and channel stored by uploadFiveStar.
		case 0x1113:
			if (data != null) {
				final String srcBase64 = data.getStringExtra("imageBase64");
				final String suffix = data.getStringExtra("suffix");
				new Thread(new Runnable() {

					@Override
					public void run() {
						ActivityFuncRequestBean bean = new ActivityFuncRequestBean();
						ActivityFuncRequestBean.Attach attach = bean.new Attach();
						attach.setSuffix(suffix);
						attach.setChannel(channel);
						attach.setPhoto(srcBase64);
						NetProtocolFactory factory = new NetProtocolFactory();
						final ActivityFuncResponseBean responseBean = factory
								.requestActivityFunc(activityId, "000004",
										"100002", attach);
						// Only status 000000 reloads the page; 000036 shows the same toast without
						// reloading, and any other code shows nothing.
						if (responseBean != null) {
							final String statuscode = responseBean.getHead()
									.getStatuscode();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if ("000000".equals(statuscode)) {
										ToastUtils.showShortNow("上传成功，正在审核中。。。");
										webView.reload();
									} else if ("000036".equals(statuscode)) {
										ToastUtils.showShortNow("上传成功，正在审核中。。。");


									} else if ("000038".equals(statuscode)) {
										ToastUtils.showShortNow("奖励已发放，请勿重复上传");
									}
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showLongNow("上传失败，请重试");
								}
							});
						}
					}
				}).start();
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back steps through web history first and leaves the screen only when none remains.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_vip);
		// The receiver is registered before the login check, so it exists even when the screen
		// finishes at once; onDestroy unregisters it.
		registerShareReceiver();
		webView = (WebView) findViewById(R.id.webview);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Mixed-content mode exists only from Lollipop on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		// Exposes the @JavascriptInterface methods below to the page under the name "FreeVIP".
		webView.addJavascriptInterface(this, "FreeVIP");
		if (SettingsSqlManager.isLogin(this)) {
			webView.loadUrl(SHARE_BASE_URL
					+ SettingsSqlManager.getInstance().getUserInfo()
							.getGodin_id());
		} else {
			// finish() does not return early, so the WebViewClient below is still set.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				if (!url.contains("tel:")) {
					if (isShareSiteUrl(url)) {
						webView.loadUrl(url);
					} else {
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView may be null if setContentView or findViewById failed before assignment.
		if (webView != null) {
			webView.destroy();
		}
		if (shareReceiver != null) {
			unregisterReceiver(shareReceiver);
		}

	}

	@JavascriptInterface
	public void shareForVip(int activity_id, String params) {
		try {
			JSONObject obj = new JSONObject(params);
			String title = obj.getString("share_title");
			String imageUrl = obj.getString("share_icon");
			String shareUrl = obj.getString("share_link");
			String description = obj.getString("share_description");

			Intent intent = new Intent();
			intent.putExtra("from", "shareForVip");
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("share_url", shareUrl);
			intent.putExtra("local_share_photo", imageUrl);
			intent.putExtra("activity_id", activity_id);
			intent.setComponent(new ComponentName("com.torvetra.torvetra_private_space",
					"com.torvetra.torvetra_private_space.FreeVipShareActivity"));
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void uploadFiveStar(int activity_id, String channel) {
		this.activityId = activity_id;
		this.channel = channel;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 0x1112);
	}

	@JavascriptInterface
	public void uploadInviteCode(final int activity_id, final String shareCode) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ActivityFuncRequestBean bean = new ActivityFuncRequestBean();
				ActivityFuncRequestBean.Attach attach = bean.new Attach();
				attach.setShare_code(shareCode);
				NetProtocolFactory factory = new NetProtocolFactory();
				ActivityFuncResponseBean responseBean = factory
						.requestActivityFunc(activity_id, "000001", "100000",
								attach);
				if (responseBean != null) {
					final String statuscode = responseBean.getHead()
							.getStatuscode();
					// An empty status code, or one not listed below, shows no toast; a null
					// response shows the network error toast.
					if (!TextUtils.isEmpty(statuscode)) {
						if ("000000".equals(statuscode)) {
							// 输入邀请码成功
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showLongNow("操作成功");
								}
							});

						} else if ("000034".equals(statuscode)) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showLongNow("已经填写过邀请码");
								}
							});

						} else if ("000024".equals(statuscode)) {
							// 输入邀请码不存在
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showLongNow("邀请码不存在");
								}
							});
						} else if ("000025".equals(statuscode)) {
							// 不能填写自己邀请码
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showLongNow("不能填写自己邀请码");
								}
							});
						} else if ("000035".equals(statuscode)) {

							// 新用户才能参与此活动
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ToastUtils.showLongNow("新用户才能参与此活动");
								}
							});
						}
					}

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtils.showLongNow("网络错误，请重试");
						}
					});

				}
			}
		}).start();

	}

}
