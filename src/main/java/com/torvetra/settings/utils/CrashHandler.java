/*
 * Catches uncaught exceptions for the whole process once init has installed it as the default
 * handler. On a crash, handleException gathers device data, and reportCrash turns the stack trace
 * and its causes into text, adds its MD5 hex and posts the JSON to the server's exception endpoint
 * through an ApiClient on a new thread. uncaughtException then waits three seconds and kills the
 * process. init must run first, because the report reads context for the package name and IMEI.
 */
package com.torvetra.settings.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import app.core.Config;

import com.torvetra.settings.SettingsApplication;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	/**
	 * Created fresh by handleException before reportCrash fills it.
	 */
	private JsonParameters report = null;

	private String model = null;
	private String appVersion = null;
	private String osVersion = null;
	private String imei = null;
	private ApiClient sender = null;
	// CrashHandler实例
	private static CrashHandler instance = new CrashHandler();
	// 程序的Context对象
	private Context context;
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler;

	private String channel;

	/* 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 处理异常事件
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(final Throwable ex) {
		// A null throwable returns false so uncaughtException can hand it to the previous default
		// handler.
		if (ex == null) {
			return false;
		} else {
			// 启动一个带消息循环的线程
			new Thread() {

				@Override
				public void run() {
					Looper.prepare();
					Looper.loop();
				}

			}.start();
			// 收集设备参数信息
			collectDeviceInfo(context);
			// init请求体
			report = new JsonParameters();
			// 提交异常
			reportCrash(ex);
			return true;
		}
	}

	/**
	 * 提交异常至服务器
	 * 
	 * @param throwable
	 */
	private void reportCrash(Throwable throwable) {
		StringWriter info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		throwable.printStackTrace(printWriter);
		// Each cause in the chain is appended in turn after the top-level trace.
		Throwable cause = throwable.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		String res = info.toString();// 错误报告

		String md5Value = null;
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// MD5 of the report text, sent as md5_value.
		byte[] usercode = digest.digest(res.getBytes());
		String md5Code = "";
		// Each of the 16 digest bytes becomes two hex digits: 0x0A gives "a", padded to "0a", and
		// -1 masked with 0xFF gives "ff", so the result is 32 characters.
		for (int i = 0; i < usercode.length; i++) {
			String hex = Integer.toHexString(usercode[i] & 0xFF);
			if (hex.length() == 1) {
				md5Code += "0" + hex;
			} else {
				md5Code += hex;
			}
		}
		md5Value = md5Code;
		LogUtils.d(TAG, "res===:" + md5Value);

		report.add("md5_value", md5Value);
		report.add("imei", imei);
		report.add("app_version", appVersion);
		report.add("os_version", osVersion);
		report.add("device_model", model);

		report.add("package_name", context.getPackageName());
		report.add("content", res);
		
		String handljson = NetworkUtils2.toJsonObject(report);
		LogUtils.d(TAG, "handljson===:" + handljson);

		String url = new StringBuilder(Config.serverAddress)
				.append("/api/v1.3/").append("exception")
				.toString();
		// Sending on a new thread lets the network call run while uncaughtException sleeps; this
		// ApiClient has no Handler, so its outcome is not reported.
		if (handljson != null) {
			sender = new ApiClient(handljson, url);
			new Thread() {
				@Override
				public void run() {
					sender.sendRequest();
				};
			}.start();
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Must be called before any crash, since reportCrash and getImei read this context; the
		// previous default handler is kept for uncaughtException.
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
		channel = "glauncher";
	}

	public String getAppVersion() {
		// Falls back to "0.0.0" when init has not run or the package is not found.
		String appVersion = "0.0.0";
		if (context == null) {
			return appVersion;
		}
		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			info = manager.getPackageInfo(context.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersion;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param context
	 */
	public void collectDeviceInfo(Context context) {

		model = SettingsApplication.getInstance().getModel();

		appVersion = getAppVersion();
		osVersion = SettingsApplication.getInstance().getOsVersion();
		imei = getImei();
	}

	public String getImei() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Null when the device has no telephony service.
		return tm != null ? tm.getDeviceId() : null;
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true for every non-null throwable, so the default handler runs
		// only for a null one; in every other case, including a missing default handler, the
		// process is ended.
		if (!handleException(ex) && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(3000);// 3秒后退出程序
			} catch (InterruptedException e) {
				LogUtils.e(TAG, "error : " + e);
			}
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}
}
