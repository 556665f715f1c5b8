/*
 * Drives phone-number sign-up against the settings server. One request asks the server to send an
 * SMS verification code. The other sends that code with device details to register. Both build a
 * JSON body with ProtocolUtil, form an HTTPS URL from the configured server address, and hand the
 * upload to DataToServer on a new thread. Only the registration request passes the caller's
 * Handler, with the value 1, to DataToServer.
 */
package com.torvetra.settings.icontroller;

import android.content.Context;
import android.os.Handler;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.utils.DataToServer;
import com.torvetra.settings.utils.FileAccessor;
import com.torvetra.settings.utils.LogUtils;
import com.torvetra.settings.utils.ProtocolUtil;

public class LoginController {

	Context context;

	public LoginController(Context context) {
		this.context = context;
	}

	public void getVerificationCode(String mobileNumber) {
		// 获取验证码
		doRegister(mobileNumber);
	}

	public void doRegister(String mdn) {
		// Sends only the number and msg_type, and no Handler is passed to DataToServer for this
		// request.
		String requestJson = ProtocolUtil.buildJSONrequest(new String[] {
				"phone_num", "msg_type" }, new Object[] { mdn, "1" });

		String url = getRequestUrl("/api/v1.0/GetAuthSms", null);

		final DataToServer dataToServer = new DataToServer(requestJson, url);
		LogUtils.i("LoginController", "requestJson=: \n" + requestJson);
		new Thread() {

			public void run() {

				dataToServer.uploadFile();
			}

		}.start();

	}

	public static String getRequestUrl(String URI, String userid) {
		String url = "https://" + getServerAddress() + URI;
		if (userid != null)
			url += "/" + userid;
		return url;
	}
	
	public static String getServerAddress(){
		return FileAccessor.getServerAddress(false);
	}

	public void login(final String mobileNumber, String clientPass,
			Handler handler) {

		final String userPass = "111111";

		// clientPass is the SMS code and goes into the request as smsverifycode.
		handleRegisterVerify(mobileNumber, clientPass, userPass, 0, handler);
	}

	public void handleRegisterVerify(String mdn, String verifyCode,
			String userpasswd, int type, Handler handler) {
		// Keys pair with values by position, so the two arrays must keep the same order and
		// length.
		String requestJson = ProtocolUtil.buildJSONrequest(new String[] {
				"phone_num", "device_model", "smsverifycode", "app_version",
				"device_factory", "msg_type", "imei", "os_version", "market" },
				new Object[] { mdn,
						SettingsApplication.getInstance().getModel(),
						verifyCode,
						SettingsApplication.getInstance().getVersionName(),
						SettingsApplication.getInstance().getManufacturer(), "1",
						SettingsApplication.getInstance().getImei(),
						SettingsApplication.getInstance().getOsVersion(),
						"PPzhushou" });

		LogUtils.i("LoginController",
				"phone_num= :"
						+ SettingsApplication.getInstance().getModel());
		LogUtils.i("LoginController",
				"getVersionName= :"
						+ SettingsApplication.getInstance().getVersionName());
		LogUtils.i("LoginController",
				"device_factory= :"
						+ SettingsApplication.getInstance().getManufacturer());
		LogUtils.i("LoginController",
				"imei= :" + SettingsApplication.getInstance().getImei());
		LogUtils.i("LoginController",
				"os_version= :"
						+ SettingsApplication.getInstance().getOsVersion());
		LogUtils.i("LoginController", "market= :acmesoft");

		String url = getRequestUrl("/api/v1.0/Register", null);

		final DataToServer dataToServer = new DataToServer(requestJson, url,
				handler, 1);
		// The upload runs on its own thread, so the network call is not made on the caller's
		// thread, which may be the UI thread.
		new Thread() {
			public void run() {

				dataToServer.uploadFile();
			}
		}.start();

	}
}
