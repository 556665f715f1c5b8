/*
 * Sends JSON POST requests with HttpURLConnection and turns each outcome into a numeric message on
 * an optional Handler; it also keeps one lazily built Retrofit ApiService in static fields.
 * sendRequest, refreshToken and fetchUpdateInfo all open connections through openConnection2,
 * which picks Basic credentials from the URL text and writes the body. A successful
 * registration-type reply is copied into preferences and UserSession. A 401 on a user URL makes
 * sendRequest fetch a new token with refreshToken, store it in UserSession and run itself once
 * more. checkUpdate moves the update query onto a new thread and reports through a callback only
 * on success.
 */
package com.torvetra.settings.utils;

import app.apps.GsonParser;
import app.apps.UserSession;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.GetAuthTokenResponce;
import com.torvetra.settings.bean.HttpResult;
import com.torvetra.settings.bean.PackGetAuthTokenResponce;
import com.torvetra.settings.bean.UpdateVersionResponce;
import com.torvetra.settings.bean.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DataSender {

	private static final String TAG = "DataToServer";
	/**
	 * Body posted by sendRequest, already URL-decoded by the constructors; the no-argument
	 * constructor leaves it null, while refreshToken and checkUpdate take their own content.
	 */
	private String requestJson = null;
	private String url;
	/**
	 * Receives every result code; when null, sendMessage drops all outcomes and a requestType 1
	 * success also skips saving the user.
	 */
	private Handler handler;
	/** Set once the token was refreshed for this request, so a second 401 is not retried. */
	private boolean retried;
	/**
	 * Profile fields filled from a successful requestType 1 reply and handed to
	 * UserSession.saveUser; token, expiration and currentTime are overwritten again after a token
	 * refresh.
	 */
	private String godinId = "";
	private String createTime = "";
	private String nickName = "";
	private String photoMd5 = "";
	private String photoUrl = "";
	private String status = "";
	private String virtualLock = "";
	// token
	private String token = "";
	/**
	 * Passed unchanged to UserSession.saveUser with the profile; empty unless the five-argument
	 * constructor sets it.
	 */
	private String extraParam = "";
	private String expiration = "";
	private String currentTime = "";

	//说明请求的类型，如 该请求是注册请求还是升级请求，用于之后的处理
	private int requestType = -1;

	private static   ApiService apiService;

	/**
	 * Returns the shared ApiService, building it through initApiService on the first call; later
	 * calls reuse that instance.
	 */
	public static ApiService getApiService(){
		if (apiService == null){
			initApiService();
		}
		return apiService;
	}

	private static OkHttpClient httpClient;
	/**
	 * Replaces both static httpClient and apiService each time it runs; the fixed base URL is what
	 * ApiService's absolute paths resolve against.
	 */
	public static void initApiService(){
		// 使用系统默认的证书与主机名校验
		httpClient = new OkHttpClient().newBuilder()
				.build();
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://www.backend.example")
				.client(httpClient)
				.addConverterFactory(GsonConverterFactory.create())
				.build();

		apiService = retrofit.create(ApiService.class);
	}

	
	private Context context;

	/**
	 * Sets only the context; url, requestJson and handler stay unset, while refreshToken and
	 * checkUpdate take all their inputs as arguments.
	 */
	public DataSender() {
		context = SettingsApplication.getInstance();
	}
	
	/**
	 * Without a handler, sendRequest still posts and parses but cannot report anything, and
	 * requestType stays -1, so a 000000 reply takes the switch's default branch.
	 */
	public DataSender(String json, String url) {
		try {
			requestJson = URLDecoder.decode(json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.url = url;
		context = SettingsApplication.getInstance();
	}

	public DataSender(String json, String url, Handler handler,int type) {
		try {
			requestJson = URLDecoder.decode(json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.url = url;
		this.handler = handler;
		this.requestType = type;
		context = SettingsApplication.getInstance();
	}

	/**
	 * 对于登录等需要携带额外参数的情况
	 */
	public DataSender(String json, String url, Handler handler,int type,String extraParam) {
		try {
			requestJson = URLDecoder.decode(json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.url = url;
		this.handler = handler;
		this.requestType = type;
		this.extraParam = extraParam;
		context = SettingsApplication.getInstance();
	}
	/**
	 * All outcome reporting goes through here, so every report is a no-op for instances built
	 * without a handler.
	 */
	private void sendMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}

	}

	/**
	 * Posts content to the frame endpoint. Only HTTP 200 with status 000000 fills
	 * updateInfoRequest with the status, URL, version name and update message and then calls
	 * onSuccess; any other status or HTTP code, and any exception, ends with no callback at all.
	 */
	private void fetchUpdateInfo(String content, UpdateInfo updateInfoRequest, UpdateCallback checkUpdateCallback) {

		StringBuilder sb = new StringBuilder();
		sb.append("https://www.backend.example").append("/multi/api/v1.3/").append("frame");
		HttpURLConnection conn;
		try {
			conn = openConnection2(sb.toString(), content);

			int code = conn.getResponseCode();

			if (code == HttpURLConnection.HTTP_OK) {
				InputStream inputStream = conn.getInputStream();
				// Reads in 2 KB chunks until read returns -1, then decodes all gathered bytes as
				// UTF-8 at once, so a multibyte character split across two chunks still decodes
				// correctly.
				byte[] buff = new byte[2 * 1024]; // 读取长度
				int len = 0;
				ByteArrayOutputStream builder = new ByteArrayOutputStream();
				// 返回服务器数据
				while ((len = inputStream.read(buff)) > 0) {
					// 存放服务器返回数据
					builder.write(buff, 0, len);
				}

				GsonParser gsonParser = new GsonParser();
				UpdateVersionResponce httpResult = gsonParser
						.fromJson(builder.toString("UTF-8"), UpdateVersionResponce.class);
				UpdateVersionResponce.Head head = httpResult.getHead();
				UpdateVersionResponce.Body body = httpResult.getBody();

				if (head.getStatuscode() != null) {
					if ("000000".equals(head.getStatuscode())) {
						Log.i("DataToServer", "--bodyString---" + body.toString());
						updateInfoRequest.setStatusCode(head.getStatuscode());
						updateInfoRequest.setStatusMsg(head.getStatusmsg());

						updateInfoRequest.setUrl(body.getUrl());
						String mVersion = body.getVersionName();
						updateInfoRequest.setVersionName(mVersion);
						updateInfoRequest.setUpdateMsg(body.getUpdateMsg());
						checkUpdateCallback.onSuccess(updateInfoRequest);
					}
				}
				LogUtil.debug("gson", "httpResult = :\n"
						+ httpResult.getHead().toString());

			}

			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronized, and each call first installs a new SSLContext's factory as the process-wide
	 * default for HttpsURLConnection. The body is fully written before returning, so callers only
	 * read the response code and stream, then disconnect.
	 */
	private synchronized HttpURLConnection openConnection2(String postUrl, String postContent) throws IOException {

		HttpsURLConnection.setDefaultSSLSocketFactory(createSslContext().getSocketFactory());

		URL url = new URL(postUrl);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// URLs containing token get Basic number:password; URLs containing user get Basic of the
		// token plus a colon, that is, an empty password. If a URL contains both words, the second
		// header replaces the first, since setRequestProperty overwrites.
		if (postUrl.contains("token"))// 接口是Basic基本认证接口，就带上用户名密码
		{
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			if (userInfo != null && userInfo.getNumber() != null && userInfo.getPassword() != null) {
				String LOGINUSERPWD = userInfo.getNumber() + ":" + userInfo.getPassword();
				// For number 123 and password abc the value is Basic followed by the Base64 of
				// 123:abc; NO_WRAP keeps it free of line breaks, which a header cannot carry.
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(LOGINUSERPWD.getBytes(), Base64.NO_WRAP));
			}
		}
		if (postUrl.contains("user"))// 接口是token认证接口
		{
			UserInfo userInfo = UserSession.getInstance().getUserInfo();
			if (userInfo != null && userInfo.getToken() != null && userInfo.getToken().length() > 0) {
				String LOGINUSERPWD = userInfo.getToken() + ":";
				conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(LOGINUSERPWD.getBytes(), Base64.NO_WRAP));
			}
		}
		conn.setConnectTimeout(5000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("User-Agent", "Fiddler");
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setRequestProperty("Charset", "utf-8");
		conn.connect();
		//POST请求
		OutputStream out = conn.getOutputStream();
		out.write(postContent.getBytes());
		out.close();
		return conn;
	}

	/**
	 * The result code is 200 only for HTTP 200 with status 000000, with the parsed reply attached;
	 * 401 for HTTP 401; and -1 for every other case, including exceptions and other statuses. It
	 * never returns null.
	 */
	public PackGetAuthTokenResponce refreshToken(String url, String content){
		PackGetAuthTokenResponce packGetAuthTokenResponce = new PackGetAuthTokenResponce();
		packGetAuthTokenResponce.setCode(-1);
		try {
			HttpURLConnection conn = openConnection2(url, content);
			int code = conn.getResponseCode();
			LogUtil.debug(TAG, "code=: " + code);
			if (code == HttpURLConnection.HTTP_OK) {

				InputStream inputStream = conn.getInputStream();
				byte[] buff = new byte[2 * 1024]; // 读取长度
				int len = 0;
				ByteArrayOutputStream builder = new ByteArrayOutputStream();

				while ((len = inputStream.read(buff)) > 0) {
					builder.write(buff, 0, len); // 存放服务器返回数据
				}
				GsonParser gsonParser = new GsonParser();
				GetAuthTokenResponce httpResult = gsonParser.fromJson(builder.toString("UTF-8"),
						GetAuthTokenResponce.class);
				GetAuthTokenResponce.Head head = httpResult.getHead();
				GetAuthTokenResponce.Body body = httpResult.getBody();

				LogUtil.debug(TAG, "httpResult = :\n" + httpResult.getHead().toString());
				if (head.getStatuscode() != null) {
					if ("000000".equals(head.getStatuscode())) {
						packGetAuthTokenResponce.setCode(200);
						packGetAuthTokenResponce.setAuthTokenResponce(httpResult);
						return packGetAuthTokenResponce;
					}
				}
			}else if (code == 401){
				// 用户名密码不对或者token错误
				packGetAuthTokenResponce.setCode(401);
			}
			conn.disconnect();
		} catch (Exception e) {
			LogUtil.debug(TAG, "getRefreshResult："+ e.toString());
		}
		return packGetAuthTokenResponce;
	}

	/**
	 * Posts requestJson to url and reports through the handler: 40013 stands for network, parse
	 * and unknown-status failures, while statuses 000001 to 000003, 000009 and 000015 each have
	 * their own message, and 000004 and 000005 send none.
	 */
	public void sendRequest() {
		try {
			HttpURLConnection conn = openConnection2(url, requestJson);

			int code = conn.getResponseCode();
			LogUtil.debug(TAG, "code=: " + code);
			if (requestJson != null) {
				LogUtil.debug(TAG, "content=: " + requestJson);
			}

			if (code == HttpURLConnection.HTTP_OK) {

				InputStream inputStream = conn.getInputStream();
				byte[] buff = new byte[2 * 1024]; // 读取长度
				int len = 0;
				ByteArrayOutputStream builder = new ByteArrayOutputStream();
				// 返回服务器数据

				while ((len = inputStream.read(buff)) > 0) {
					builder.write(buff, 0, len); // 存放服务器返回数据
				}

				GsonParser gsonParser = new GsonParser();
				HttpResult httpResult = gsonParser.fromJson(builder.toString("UTF-8"),
						HttpResult.class);
				HttpResult.Head head = httpResult.getHead();
				HttpResult.Body body = httpResult.getBody();

				LogUtil.debug(TAG, "httpResult = :\n" + httpResult.getHead().toString());
				if (head != null) {
					LogUtil.debug(TAG, "head=: " + head.toString());
				}
				if (head.getStatuscode() != null) {
					if ("000000".equals(head.getStatuscode())) {

						// Type 1 persists the profile to four preference keys and to UserSession,
						// then sends KEY_CLIENT_REG_AUTH; type 2 only sends 1; any other type,
						// including the default -1, sends nothing.
						switch (requestType) {
							case 1:
								if (handler != null) {
									godinId = body.getGodin_id();
									PreferenceUtil.getPreferences().edit()
											.putString("GODIN_ID", godinId).commit();
									createTime = body.getCreate_time();
									PreferenceUtil.getPreferences().edit()
											.putString("CREATE_TIME", createTime)
											.commit();
									nickName = body.getNick_name();
									PreferenceUtil.getPreferences().edit()
											.putString("NICK_NAME", nickName)
											.commit();
									photoUrl = body.getPhoto_url();
									PreferenceUtil.getPreferences().edit()
											.putString("PHOTO_URL", photoUrl)
											.commit();
									photoMd5 = body.getPhoto_md5();
									token = body.getToken();
									expiration = body.getExpiration();
									currentTime = body.getCurrent_time();
									status = "1";
									virtualLock = body.getVirtual_lock();

									UserSession.getInstance().saveUser(godinId, createTime, nickName,
											photoUrl, photoMd5, status, virtualLock,token
											,extraParam, expiration, currentTime);

									sendMessage(RequestCode.KEY_CLIENT_REG_AUTH);
								}
								break;
							case 2:
								sendMessage(1);
								break;
							default:
								break;
						}
					} else {
						if ("000001".equals(head.getStatuscode())) {
							sendMessage(HanderMsgCode.INTERVAL_TIME_SHORT);
						}else if("000002".equals(head.getStatuscode())) {
							sendMessage(HanderMsgCode.AUTH_CODE_ERROR);
						}else if("000003".equals(head.getStatuscode())) {
							sendMessage(HanderMsgCode.SMS_CODE_EXPIRED);
						} else if("000004".equals(head.getStatuscode()) || "000005".equals(head.getStatuscode())) {
							// 这两种状态不发送消息
						}else if ("000009".equals(head.getStatuscode())) {
							sendMessage(2);
						} else if("000015".equals(head.getStatuscode())) {
							sendMessage(40015);
						} else {
							sendMessage(40013);
						}
					}
				}

			} else {
				// Only the first 401 on a URL containing user, with a phone number stored,
				// triggers a refresh; a 401 elsewhere or after the retry, and any other non-200
				// code, sends 40013.
				if(code == 401 && url.contains("user") && !retried){
					UserInfo userInfo = UserSession.getInstance().getUserInfo();
					if (userInfo != null && userInfo.getNumber() != null) {
						String url_str = "https://www.backend.example"
								+ "/multi/api/v1.3/" + "token";

						// 拼接获取token的json
						JsonParameters params = new JsonParameters();
						params.add("phone_num", userInfo.getNumber());
						// The token request carries the phone number, device id and app version;
						// openConnection2 adds the number:password header because this URL
						// contains token.
						params.add("imei", SettingsApplication.getInstance().getDeviceId2());
						params.add("app_version", SettingsApplication.getInstance().getVersionName());

						String context = JsonUtil.toJson(params);

						PackGetAuthTokenResponce packGetAuthTokenResponce = refreshToken(url_str, context);
						if (packGetAuthTokenResponce == null)
						{
							LogUtil.info(TAG, "刷新token返回数据为空");
							return;
						}else if (packGetAuthTokenResponce.getCode() == -1) {
							// 提示用户网络错误
							sendMessage(40013);
						} else if (packGetAuthTokenResponce.getCode() == 200) {

							if (packGetAuthTokenResponce.getAuthTokenResponce() != null && packGetAuthTokenResponce.getAuthTokenResponce().getBody() != null){
								ContentValues values = new ContentValues();
								GetAuthTokenResponce.Body body = packGetAuthTokenResponce.getAuthTokenResponce().getBody();
								token = body.getToken();
								expiration = body.getExpiration();
								currentTime = body.getCurrent_time();
								values.put("token", token);
								values.put("expiration", expiration);
								values.put("current_time", currentTime);

								// The token must reach UserSession before the retry, because the
								// retried openConnection2 reads it from there to build the user
								// header.
								UserSession.getInstance().updateUser(values);

								// The retry runs this same method once; a further 401 is not
								// refreshed again.
								retried = true;
								sendRequest();
							}else {
								sendMessage(40013);
							}
						} else if (packGetAuthTokenResponce.getCode() == 401)
						{
							// 认证失败，通知客户端退出到登录界面重新登录

							Intent intent = new Intent();
							// For a 401 from the token endpoint, an authorization-error action is
							// broadcast to one explicit package, and then code 2 is sent, the same
							// code used for status 000009.
							intent.setAction("com.torvetra.onAuthorizationError");
							intent.setPackage("com.youtang.youtang_private_space_multi");
							SettingsApplication.getInstance().sendBroadcast(intent);


							sendMessage(2);
						}
					}else {
						sendMessage(40013);
						return;
					}

				}else {
					sendMessage(40013);
				}

			}

			// On the retry path this runs only after the nested sendRequest has finished with its
			// own connection.
			conn.disconnect();

		} catch (Exception e) {
			// Also catches failures inside parsing, such as a reply without a head, so a malformed
			// body reports 40013 instead of propagating.
			sendMessage(40013);
			e.printStackTrace();
			LogUtil.debug(TAG, "网络错误：" + e.toString());
		}

	}

	/**
	 * Builds the request JSON on the calling thread and runs fetchUpdateInfo on a new plain
	 * thread, so onSuccess is invoked off the main thread and any UI work there must be posted
	 * back.
	 */
	public void checkUpdate(final UpdateInfo updateInfoRequest, final UpdateCallback checkUpdateCallback) {

		JsonParameters params = new JsonParameters();


		params.add("app_type", updateInfoRequest.getAppType());

		params.add("version_code", updateInfoRequest.getVersionCode());

		params.add("imei", SettingsApplication.getInstance().getDeviceId2());
		params.add("app_version", SettingsApplication.getInstance().getVersionName());

		final String requestJson = JsonUtil.toJson(params);

		Log.i("DataToServer", "--requestJson---" + requestJson);

		Thread thread = new Thread() {

			public void run() {

				fetchUpdateInfo(requestJson, updateInfoRequest, checkUpdateCallback);
			}
		};
		thread.start();
	}

	/**
	 * ssl场景下生成上下文
	 *
	 * @return
	 */
	public SSLContext createSslContext() {

		// Null key and trust managers select the platform defaults. If getInstance fails this
		// returns null, and if init fails it returns an uninitialized context; either makes
		// openConnection2 throw, which each caller here catches.
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("SSL");
			// 使用系统默认的证书校验
			sslContext.init(null, null, new SecureRandom());

			return sslContext;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		return sslContext;
	}
}
