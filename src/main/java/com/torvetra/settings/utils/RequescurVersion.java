/*
 * Checks the server for a newer version of an app on a background thread. The constructor builds
 * the JSON request body from the app type and version code held in the passed UpdateInfo. run()
 * POSTs that body, parses the JSON reply with Gson, and acts only on status "000000". On that
 * status it copies the URL, version name and update message into the same UpdateInfo and hands it
 * to the listener. Callers start it as a Thread, and the request goes out once per run.
 */
package com.torvetra.settings.utils;

import app.core.Config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.torvetra.settings.bean.UpdateVersionResponce;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器的post的网络请求类
 */
@SuppressLint("NewApi")
public class RequescurVersion extends Thread {

    public final static String TAG = "RequescurVersion";

    /**
     * Filled only in the constructor and used there to build requestJson.
     */
    private JsonParameters bodyParameters = null;

    /**
     * Resolved from Config.serverAddress when the object is created, so a later change to that
     * address does not affect an existing instance.
     */
    private String path = Config.serverAddress
            + "/api/v1.0/CheckFrameUpdate";

    private Context context;

    private DownloadProgressListener listener;

    private String requestJson;

    /**
     * Serves both ways: it supplies the request values and receives the server's answer before it
     * is passed to the listener.
     */
    private UpdateInfo downLoad;

    private String down_url;

    private String update_msg;

    private String version_name;

    /**
     * 发送post请求
     *
     * @param context 上下文
     * @param downLoad 应用类型和版本号的来源，也用于保存返回的版本信息
     * @param listener 回调监听
     */
    public RequescurVersion(Context context, UpdateInfo downLoad,
                            DownloadProgressListener listener) {
        this.downLoad = downLoad;
        this.listener = listener;
        this.context = context;
        this.bodyParameters = new JsonParameters();
        bodyParameters.add("app_type", downLoad.getAppType());
        bodyParameters.add("version_code", downLoad.getVersionCode());
        // The JSON string is built once here, so run() only has to send it.
        requestJson = ProtocolUtil.buildJSONrequest(bodyParameters);

    }

    @Override
    public void run() {
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set (5000 ms); reading the reply waits as long as the
            // connection's default read timeout allows.
            conn.setConnectTimeout(5000);
            conn.setDoOutput(true);// 设置该连接是可以输出的
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", "Fiddler");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Charset", "utf-8");
            OutputStream os = conn.getOutputStream();
            // The body must be written and the stream closed before getResponseCode(), which sends
            // the request and waits for the reply.
            os.write(requestJson.getBytes()); // 传入参数
            os.close();
            // Any status other than HTTP 200 ends the call silently; the listener is not called
            // and downLoad is left unchanged.
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                byte[] b = new byte[2048];
                int r_len = 0;
                ByteArrayOutputStream stringBuilder = new ByteArrayOutputStream();
                // Reads 2048-byte chunks until read() stops returning data, then decodes the whole
                // buffer as UTF-8 at once, so a multi-byte character split across two chunks is
                // still decoded correctly.
                while ((r_len = in.read(b)) > 0) {
                    stringBuilder.write(b, 0, r_len);
                }
                Gson gson = new Gson();
                UpdateVersionResponce responce = gson.fromJson(stringBuilder.toString("UTF-8"),
                        UpdateVersionResponce.class);
                UpdateVersionResponce.Head head = responce.getHead();
                UpdateVersionResponce.Body body = responce.getBody();
                // Only "000000" fills downLoad and calls the listener; the other listed codes and
                // any unlisted code do nothing beyond the log below.
                if (head.getStatuscode() != null) {
                    if ("000000".equals(head.getStatuscode())) {
                        // 获取最新的版本信息并回调
                        downLoad.setStatusCode(head.getStatuscode());
                        downLoad.setStatusMsg(head.getStatusmsg());
                        down_url = body.getUrl();
                        downLoad.setUrl(down_url);
                        version_name = body.getVersionName();
                        downLoad.setVersionName(version_name);
                        update_msg = body.getUpdateMsg();
                        downLoad.setUpdateMsg(update_msg);
                        // Runs on this worker thread, so a listener that touches views must switch
                        // to the main thread itself.
                        listener.getVersion(downLoad);

                    } else if ("000001".equals(head.getStatuscode())) {
                        // 其他状态码不做处理
                    } else if ("000002".equals(head.getStatuscode())) {

                    } else if ("000004".equals(head.getStatuscode())) {

                    } else if ("000005".equals(head.getStatuscode())) {

                    } else if ("000009".equals(head.getStatuscode())) {

                    }
                }
                // Logged whatever the status code was.
                LogUtils.i("gson", "httpResult = :\n" + responce.getHead().toString());
            }
            conn.disconnect();
        } catch (Exception e) {
            Log.e("==catch==", "==catch==" + e);
            e.printStackTrace();
        }
    }

}
