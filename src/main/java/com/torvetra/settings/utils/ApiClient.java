/*
 * Talks to the app's server over HTTPS: each request posts a JSON string, reads the JSON reply
 * whose head carries a six-digit status code, and reports the outcome. sendRequest turns status
 * codes into Handler messages. On an HTTP 401 for a user URL it calls requestToken to get a new
 * token, stores it and repeats itself once. checkUpdate runs requestUpdate on a new thread and
 * hands a filled UpdateInfo to an UpdateListener. All three go through openConnection2, which
 * picks the Authorization header from the stored UserInfo by the URL's text, while initApiService
 * and getApiService build Retrofit services on Config.serverAddress.
 */
package com.torvetra.settings.utils;

import app.core.Config;
import app.core.DefaultNetConnection;
import app.core.SettingsSqlManager;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends JSON bodies by POST and turns server status codes into Handler messages. Also builds the
 * Retrofit service of the token and share calls on the app's one server setting.
 */
public class ApiClient {
    private static final String LOG_TAG = "DataToServer";

    // 系统默认的主机名校验器
    private static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    private Context context;

    /**
     * JSON body that sendRequest posts; only the constructors set it.
     */
    private String content = null;
    /**
     * Endpoint for sendRequest; its text also selects the Authorization header in openConnection2
     * and decides whether a 401 triggers a token refresh.
     */
    private String url;
    /**
     * Profile fields filled from a type-1 success reply or a token refresh and passed to
     * SettingsSqlManager; godinId, createTime, nickName and photoUrl also go to AccountPrefs.
     */
    private String godinId = "";
    private String createTime = "";
    private String nickName = "";
    private String photoMd5 = "";
    private String photoUrl = "";
    private String loginFlag = "";
    private String virtualLock = "";
    private String token = "";
    /**
     * Caller-supplied value stored with the user info on a type-1 success; empty unless the
     * five-argument constructor is used.
     */
    private String extra = "";
    private String expiration = "";
    private String currentTime = "";
    /**
     * Chooses what a 000000 reply does in sendRequest: 1 stores the profile and sends
     * KEY_CLIENT_REG_AUTH, 2 sends message 1, and any other value, such as the default -1, sends
     * nothing.
     */
    private int requestType = -1;
    /**
     * Target of every status message; when null, as with the two-argument constructor, sendMessage
     * drops messages and case 1 skips storing the profile.
     */
    private Handler handler;
    /** Set once the token was refreshed for this request, so a second 401 is not retried. */
    private boolean retried;

    /**
     * Set by initApiService and kept for the process; it keeps its previous value if the SSL setup
     * there throws.
     */
    private static OkHttpClient httpClient;
    /**
     * Retrofit service built by initApiService; getApiService builds a separate one and does not
     * return this field.
     */
    private static ApiService apiService;

    /**
     * For callers of checkUpdate, requestToken or createSslContext, which take their own URL and
     * body; sendRequest needs url and content from another constructor.
     */
    public ApiClient() {
        context = SettingsApplication.getInstance();
    }

    /**
     * No handler, so sendRequest reports nothing back; CrashHandler posts its report this way.
     */
    public ApiClient(String content, String url) {
        context = SettingsApplication.getInstance();
        // The body is sent as the caller built it.
        this.content = content;
        this.url = url;
    }

    /**
     * requestType decides how a 000000 reply is handled; see the switch in sendRequest.
     */
    public ApiClient(String content, String url, Handler handler, int requestType) {
        context = SettingsApplication.getInstance();
        this.content = content;
        this.url = url;
        this.handler = handler;
        this.requestType = requestType;
    }

    /**
     * extra is stored with the user info on a type-1 success.
     */
    public ApiClient(String content, String url, Handler handler, int requestType, String extra) {
        context = SettingsApplication.getInstance();
        this.content = content;
        this.url = url;
        this.handler = handler;
        this.requestType = requestType;
        this.extra = extra;
    }

    /**
     * Sends an empty message with code msg; a null handler makes this a no-op, so every outcome
     * path can call it unconditionally.
     */
    private void sendMessage(int msg) {
        if(handler != null){
            handler.sendEmptyMessage(msg);
        }
    }

    /**
     * Builds the request from updateInfo's app type and version code plus the device IMEI and
     * version name, then does the network call on a new thread; the listener is therefore called
     * on that background thread, not the caller's.
     */
    public void checkUpdate(final UpdateInfo updateInfo, final UpdateListener updateListener) {
        JsonParameters params = new JsonParameters();
        params.add("app_type", updateInfo.getAppType());
        params.add("version_code", updateInfo.getVersionCode());
        params.add("imei", SettingsApplication.getInstance().getImei());
        params.add("app_version", SettingsApplication.getInstance().getVersionName());

        final String requestJson = NetworkUtils2.toJsonObject(params);
        Log.i(LOG_TAG, "--requestJson---" + requestJson);
        new Thread() {
            @Override
            public void run() {
                requestUpdate(requestJson, updateInfo, updateListener);
            }
        }.start();

    }

    /**
     * Posts to the server's /api/v1.3/frame path and fills updateInfo only on HTTP 200 with head
     * status 000000, then calls onSuccess; any other code or status, and any exception (printed),
     * ends without a listener call.
     */
    private void requestUpdate(final String requestJson,
                               final UpdateInfo updateInfo,
                               final UpdateListener updateListener) {

        String url = new StringBuilder(Config.serverAddress).append("/api/v1.3/").append("frame").toString();
        try {
            HttpURLConnection conn = openConnection2(url, requestJson);
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream in = conn.getInputStream();
                int len;
                byte[] buf = new byte[2048];
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                // Reads until read returns 0 or -1, 2048 bytes at a time, then decodes the whole
                // reply as UTF-8.
                while ((len = in.read(buf)) > 0) {
                    content.write(buf, 0, len);
                }

                UpdateVersionResponce httpResult = new Gson().fromJson(content.toString("UTF-8"), UpdateVersionResponce.class);
                UpdateVersionResponce.Head head = httpResult.getHead();
                UpdateVersionResponce.Body body = httpResult.getBody();
                // A null status code is treated like any non-success code: no listener call.
                if (head.getStatuscode() != null) {
                    if ("000000".equals(head.getStatuscode())) {
                        Log.i(LOG_TAG,"--bodyString---" + body.toString());
                        updateInfo.setStatusCode(head.getStatuscode());
                        updateInfo.setStatusMsg(head.getStatusmsg());
                        updateInfo.setUrl(body.getUrl());
                        updateInfo.setVersionName(body.getVersionName());
                        updateInfo.setUpdateMsg(body.getUpdateMsg());
                        updateListener.onSuccess(updateInfo);
                    }
                }
                LogUtils.d("gson", "httpResult = :\n" + httpResult.getHead().toString());
            }
            conn.disconnect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens and sends a POST in one step: installs process-wide defaults for the hostname check
     * and SSL socket factory, opens the connection, sets auth and JSON headers, connects and
     * writes requestJson; the caller then reads the response code. The defaults are set before
     * openConnection because an HttpsURLConnection takes them when it is created.
     */
    private synchronized HttpURLConnection openConnection2(String url, String requestJson) throws IOException {
        HttpURLConnection conn = null;
        // Accepts a host only if it appears as a substring of Config.serverAddress and the
        // platform verifier also accepts it.
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String arg0, SSLSession arg1) {
                LogUtils.d(LOG_TAG,"verify:" + arg0 + "  " + arg1.getPeerHost());
                return Config.serverAddress.contains(arg0) && DEFAULT_HOSTNAME_VERIFIER.verify(arg0, arg1);
            }
        });

        HttpsURLConnection.setDefaultSSLSocketFactory(createSslContext().getSocketFactory());
        conn = (HttpURLConnection) new URL(url).openConnection();

        // Token URLs authenticate with Basic number:password from the stored UserInfo; no header
        // is added if there is no stored user or either value is null.
        if (url.contains("token")) {
            UserInfo uInfo = SettingsSqlManager.getInstance().getUserInfo();
            if (uInfo != null && uInfo.getNumber() != null && uInfo.getPassword() != null) {
                String userCodeAndpassword = uInfo.getNumber() + ":" + uInfo.getPassword();
                String encoded = android.util.Base64.encodeToString(userCodeAndpassword.getBytes(), Base64.NO_WRAP);
                conn.setRequestProperty("Authorization", "Basic " + encoded);
            }
        }

        // User URLs authenticate with the stored token as the Basic user name and an empty
        // password: token abc gives "abc:", sent as "Basic YWJjOg==". A URL containing both words
        // ends with this header, since setRequestProperty replaces the earlier value.
        if (url.contains("user")) {
            UserInfo uInfo = SettingsSqlManager.getInstance().getUserInfo();
            if (uInfo != null && uInfo.getToken() != null && uInfo.getToken().length() > 0) {
                String userCodeAndpassword = uInfo.getToken() + ":";
                String encoded = android.util.Base64.encodeToString(userCodeAndpassword.getBytes(), Base64.NO_WRAP);
                conn.setRequestProperty("Authorization", "Basic " + encoded);
            }
        }

        // The 5000 ms limit covers connecting only.
        conn.setConnectTimeout(5000);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("User-Agent", "Fiddler");
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Charset", "utf-8");
        // Headers must all be set above this point; they cannot change once the connection is made
        // and the body is written.
        conn.connect();
        OutputStream os = conn.getOutputStream();
        os.write(requestJson.getBytes());
        os.close();
        return conn;
    }

    /**
     * Each call asks DefaultNetConnection for a new ApiService; it does not use the static fields
     * set by initApiService.
     */
    public static ApiService getApiService() {
        return new DefaultNetConnection().create(ApiService.class);
    }

    /**
     * Builds an OkHttp client with an SSL context on platform defaults and a hostname verifier
     * that logs and defers to the platform check, then a Retrofit service on Config.serverAddress
     * with Gson conversion, stored in apiService. Calling it again replaces both static fields.
     */
    public static void initApiService() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key and trust managers make init use the platform defaults.
            sslContext.init(null, null, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            httpClient = new OkHttpClient().newBuilder()
                    .sslSocketFactory(sslSocketFactory)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String s, SSLSession sslSession) {
                            LogUtils.i("TAG", "hostname:" + s);
                            return DEFAULT_HOSTNAME_VERIFIER.verify(s, sslSession);
                        }
                    })
                    .build();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        Retrofit builder = new Retrofit.Builder().baseUrl(Config.serverAddress).client(httpClient).addConverterFactory(GsonConverterFactory.create()).build();
        apiService = builder.create(ApiService.class);
    }

    /**
     * Posts requestJson to url and returns a result whose code is 200, with the parsed reply
     * attached, only for HTTP 200 with status 000000; 401 for HTTP 401; and -1 for everything
     * else, including other statuses and exceptions. It never returns null.
     */
    public PackGetAuthTokenResponce requestToken(String url, String requestJson) {
        PackGetAuthTokenResponce netResult = new PackGetAuthTokenResponce();
        netResult.setCode(-1);

        try {
            HttpURLConnection conn = openConnection2(url, requestJson);
            int code = conn.getResponseCode();
            LogUtils.d(LOG_TAG, "code=: " + code);

            if (code == 200) {
                InputStream in = conn.getInputStream();
                int len;
                byte[] buf = new byte[2048];
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                while ((len = in.read(buf)) > 0) {
                    content.write(buf, 0, len);
                }
                // 解析返回的json字符串
                GetAuthTokenResponce httpResult = new Gson().fromJson(content.toString("UTF-8"), GetAuthTokenResponce.class);
                GetAuthTokenResponce.Head head = httpResult.getHead();
                GetAuthTokenResponce.Body body = httpResult.getBody();
                LogUtils.d(LOG_TAG, "httpResult = :\n" + httpResult.getHead().toString());
                if (head.getStatuscode() != null) {
                    if ("000000".equals(head.getStatuscode())) {
                        netResult.setCode(200);
                        netResult.setAuthTokenResponce(httpResult);
                        // The early return disconnects here because the shared disconnect below is
                        // skipped.
                        conn.disconnect();
                        return netResult;
                    }
                }
            } else if (code == 401) {
                netResult.setCode(401);
            }
            conn.disconnect();
        } catch (Exception e) {
            LogUtils.d(LOG_TAG, "getRefreshResult：" + e.toString());
        }

        return netResult;
    }

    /**
     * 处理网络请求
     */
    public void sendRequest() {
        // Runs synchronously on the calling thread: posts content to url and maps the reply to one
        // Handler message. On a first 401 from a user URL it refreshes the token and calls itself
        // again with retried set, so each instance retries at most once.
        try {
            HttpURLConnection conn = openConnection2(url, content);
        	int code = conn.getResponseCode();
            LogUtils.d(LOG_TAG, "code=: " + code);
            if (content != null) {
                LogUtils.d(LOG_TAG, "content=: " + content);
            }

            if (code == 200) {
                InputStream in = conn.getInputStream();
                int len;
                byte[] buf = new byte[2048];
                // This local reply buffer shadows the content field; the field was already sent
                // above.
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                while ((len = in.read(buf)) > 0) {
                    content.write(buf, 0, len);
                }
                // 解析返回的json字符串
                HttpResult httpResult = new Gson().fromJson(content.toString("UTF-8"), HttpResult.class);

                HttpResult.Head head = httpResult.getHead();
                HttpResult.Body body = httpResult.getBody();
                LogUtils.d(LOG_TAG, "httpResult = :\n" + httpResult.getHead().toString());
                if (head != null) {
                    LogUtils.d(LOG_TAG, "head=: " + head.toString());
                }

                // 000000 is handled per requestType, 000001 to 000003 map to named HanderMsgCode
                // messages, 000004 and 000005 send nothing, 000009 sends 2, 000015 sends 40015 and
                // any other code sends 40013; a null code sends nothing.
                if (head.getStatuscode() != null) {
                    if ("000000".equals(head.getStatuscode())) {
                        switch (requestType) {
                            case 1:
                                // Without a handler the profile is not stored either, since the
                                // whole case body sits inside this check.
                                if(handler != null) {
                                godinId = body.getGodin_id();
                                // Each commit writes synchronously on this thread, before the SQL
                                // save below.
                                AccountPrefs.getPrefs().edit()
                                        .putString("GODIN_ID", godinId)
                                        .commit();
                                createTime = body.getCreate_time();
                                AccountPrefs.getPrefs().edit()
                                        .putString("CREATE_TIME", createTime)
                                        .commit();
                                nickName = body.getNick_name();
                                AccountPrefs.getPrefs().edit()
                                        .putString("NICK_NAME", nickName)
                                        .commit();
                                photoUrl = body.getPhoto_url();
                                AccountPrefs
                                        .getPrefs()
                                        .edit()
                                        .putString(
                                                "PHOTO_URL",
                                                photoUrl).commit();
                                photoMd5 = body.getPhoto_md5();
                                token = body.getToken();
                                expiration = body.getExpiration();
                                currentTime = body.getCurrent_time();
                                // A successful type-1 reply marks the user as logged in with flag
                                // "1".
                                loginFlag = "1";
                                virtualLock = body.getVirtual_lock();
                                SettingsSqlManager.getInstance().saveUserInfo(
                                        godinId, createTime,
                                        nickName, photoUrl, photoMd5,
                                        loginFlag, virtualLock,
                                        token, extra, expiration,
                                        currentTime);
                                sendMessage(RequestCode.KEY_CLIENT_REG_AUTH);
                                }
                                break;
                            case 2:
                                sendMessage(1);
                                break;
                        }
                    } else if ("000001".equals(head.getStatuscode())) {
                        sendMessage(HanderMsgCode.INTERVAL_TIME_SHORT);
                    } else if ("000002".equals(head.getStatuscode())) {
                        sendMessage(HanderMsgCode.AUTH_CODE_ERROR);
                    } else if ("000003".equals(head.getStatuscode())) {
                        sendMessage(HanderMsgCode.SMS_CODE_EXPIRED);
                    } else if ("000004".equals(head.getStatuscode()) || "000005".equals(head.getStatuscode())) {
                        // 000004、000005 不发送消息
                    } else {
                        if ("000009".equals(head.getStatuscode())) {
                            sendMessage(2);
                        } else if ("000015".equals(head.getStatuscode())) {
                            sendMessage(40015);
                        } else {
                            sendMessage(40013);
                        }
                    }
                }
            } else if (code == 401 && url.contains("user") && !retried) {
                // HTTP 401 on a user URL: refresh the token at the token endpoint using the stored
                // phone number, then repeat this request once. A repeated 401 sends 40013.
                UserInfo uInfo = SettingsSqlManager.getInstance().getUserInfo();
                // Without a stored number no refresh is possible, so the request fails with 40013.
                if (uInfo != null && uInfo.getNumber() != null) {
                    JsonParameters params = new JsonParameters();
                    params.add("phone_num", uInfo.getNumber());
                    params.add("imei", SettingsApplication.getInstance().getImei());
                    params.add("app_version", SettingsApplication.getInstance().getVersionName());

                    String json = NetworkUtils2.toJsonObject(params);
                    String token_url = new StringBuilder(Config.serverAddress)
                            .append("/api/v1.3/")
                            .append("token")
                            .toString();
                    // The token URL contains "token", so openConnection2 authenticates this call
                    // with number and password rather than the old token.
                    PackGetAuthTokenResponce getTokenResponce = requestToken(token_url, json);
                    if(getTokenResponce == null){
                        LogUtils.i(LOG_TAG, "刷新token返回数据为空");
                        return;
                    }
                    // -1 covers network errors and non-000000 replies to the refresh.
                    if(getTokenResponce.getCode() == -1){
                        sendMessage(40013);
                    }else if(getTokenResponce.getCode() == 200){
                        GetAuthTokenResponce bean = getTokenResponce.getAuthTokenResponce();
                        if(bean == null || bean.getBody() == null){
                            sendMessage(40013);
                        }else{
                            // Only token, expiration and current_time are written, as column
                            // values for insertUserInfo.
                            ContentValues values = new ContentValues();
                            GetAuthTokenResponce.Body body = bean.getBody();
                            token = body.getToken();
                            expiration = body.getExpiration();
                            currentTime = body.getCurrent_time();
                            values.put("token", token);
                            values.put("expiration", expiration);
                            values.put("current_time", currentTime);
                            SettingsSqlManager.getInstance().insertUserInfo(values);
                            // Must be set before the recursive call; otherwise a 401 on the retry
                            // would start another refresh and could recurse without end.
                            retried = true;
                            sendRequest();
                        }
                    }else if(getTokenResponce.getCode() == 401){
                        // When the refresh itself gets a 401, a broadcast tells the named package
                        // about the authorization error and message 2 follows.
                        Intent intent = new Intent();
                        intent.setAction("com.torvetra.onAuthorizationError");
                        intent.setPackage("com.torvetra.torvetra_private_space");
                        SettingsApplication.getInstance().sendBroadcast(intent);
                        sendMessage(2);
                    }
                } else {
                    sendMessage(40013);
                    return;
                }
            } else {
                sendMessage(40013);
            }
            // The first connection is disconnected only after any retry has finished.
            conn.disconnect();
        } catch (Exception e) {
            // Any exception, including a Gson parse failure, reports 40013.
            sendMessage(40013);
            e.printStackTrace();
            LogUtils.d(LOG_TAG, "网络错误：" + e.toString());
        }
    }

    /**
     * Creates the SSL context used for HTTPS connections.
     *
     */
    public SSLContext createSslContext() {

        // Builds a new context on each call with platform default key and trust managers; returns
        // null if the "SSL" algorithm is missing or init fails.
        SSLContext sc = null;

        try {
            sc = SSLContext.getInstance("SSL");
            sc.init(null, null, new java.security.SecureRandom());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sc;
    }
}
