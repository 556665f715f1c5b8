/*
 * Collects free-text feedback, shows a live character count against 140, and sends the text with
 * device details to the server. Submitting needs non-blank text and an available network; it then
 * shows a loading dialog and builds a JSON request through `getRequestJSON`. `DataToServer`
 * uploads that request on a worker thread and is given `handler`. When `handler` gets message code
 * 1, it dismisses that dialog and clears the text field. Tapping the root layout hides the soft
 * keyboard.
 */
package com.torvetra.settings.subsettings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvetra.settings.R;
import app.core.Config;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.utils.DataToServer;
import com.torvetra.settings.utils.JsonParameters;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.NetState;
import com.torvetra.settings.utils.ProtocolUtil;
import com.torvetra.settings.utils.dialog.FeedbackDialog;

@SuppressLint("NewApi")
public class FeedbackActivity extends Activity {
	public String TAG = FeedbackActivity.class.getSimpleName();

	private ImageView setting_feedback_back;
	private EditText setting_feedback_text;
	private TextView setting_feedback_count, setting_feedback_submit;

	private String feedback;
	/**
	 * Created fresh on each accepted submit; `handler` dismisses it, so it must be set before any
	 * message code 1 arrives.
	 */
	private FeedbackDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subsetting_feedback);

		setting_feedback_back = (ImageView) findViewById(R.id.setting_feedback_back);
		setting_feedback_text = (EditText) findViewById(R.id.setting_feedback_text);
		setting_feedback_count = (TextView) findViewById(R.id.setting_feedback_count);
		setting_feedback_submit = (TextView) findViewById(R.id.setting_feedback_submit);

		setting_feedback_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Starts at "0/140" because the watcher only updates the counter after the text changes.
		setting_feedback_count.setText("0/140");
		setting_feedback_text.addTextChangedListener( textWatcher);
		setting_feedback_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				feedback = setting_feedback_text.getText().toString();
				// The trimmed check also rejects whitespace-only input: "   " trims to "" and
				// shows the toast instead of sending.
				if (TextUtils.isEmpty(feedback)
						|| TextUtils.isEmpty(feedback.trim())) {
					Toast.makeText(FeedbackActivity.this, "反馈内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					boolean connect = NetState
							.isNetworkAvailable(FeedbackActivity.this);
					if (connect) {
						dialog = new FeedbackDialog(FeedbackActivity.this,
								getString(R.string.feedback_loading));
						dialog.show();

						getRequestJSON(setting_feedback_text.getText()
								.toString());
					} else {
						Toast.makeText(FeedbackActivity.this, "请检查网络连接",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});

		findViewById(R.id.ll_feedback_root).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						// Uses the tapped root view's window token with flags 0, so tapping
						// outside the field closes the keyboard.
						imm.hideSoftInputFromWindow(paramView.getWindowToken(),
								0);
					}
				});
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence charSequence, int paramInt1,
				int paramInt2, int paramInt3) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int paramInt1,
				int paramInt2, int paramInt3) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Rebuilt on every edit from the current length, for example 12 characters gives
			// "12/140".
			setting_feedback_count.setText(editable.length() + "/140");
			String temp = editable.toString();
			// The counter turns red only at exactly 140 characters; any other length, including
			// zero, returns it to the `b4` color.
			if (editable.length() == 140) {
				setting_feedback_count.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				setting_feedback_count.setTextColor(getResources().getColor(
						R.color.b4));
			}
		}
	};

	/**
	 * Built as a field initializer during construction, so it uses the main thread's looper and
	 * handles worker results on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 1 dismisses the loading dialog and clears the text, which fires the watcher and
			// resets the counter to "0/140".
			case 1:
				dialog.dismiss();
				setting_feedback_text.setText("");
				Toast.makeText(FeedbackActivity.this, "提交成功",
						Toast.LENGTH_SHORT).show();
				break;

			// Any other code is ignored, and the loading dialog stays on screen.
			default:
				break;
			}
		};
	};

	/**
	 * Packs device identifiers and the feedback text into named parameters and hands the resulting
	 * JSON to a background upload.
	 */
	private void getRequestJSON(String result) {

		JsonParameters parameters = new JsonParameters();
		parameters.add("imei", SettingsApplication.getInstance().getImei());
		parameters.add("os_version", SettingsApplication.getInstance()
				.getOsVersion());
		parameters.add("device_factory", SettingsApplication.getInstance()
				.getManufacturer());
		parameters.add("device_model", SettingsApplication.getInstance()
				.getModel());
		parameters.add("app_version", SettingsApplication.getInstance()
				.getVersionName());
		parameters.add("content", result);
		String requestJson = ProtocolUtil.buildJSONrequest(parameters);
		LogUtils.i(TAG, "handljson===:" + requestJson);
		// If no request JSON is built, nothing is sent and the loading dialog shown by the submit
		// click stays up.
		if (requestJson != null) {
			final DataToServer crachToServer = new DataToServer(requestJson,
					Config.serverAddress
							+ "/api/v1.0/FeedBack", handler, 2);
			// The upload runs on its own thread so network I/O stays off the UI thread.
			new Thread() {

				@Override
				public void run() {
					super.run();
					crachToServer.uploadFile();
				}
			}.start();
		}

	}
}
