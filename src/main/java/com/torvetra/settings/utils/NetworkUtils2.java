/*
 * Builds JSON request text by hand and tracks the device's network state. The builders write each
 * key with its value serialized by GsonHelper, either as one flat object or inside a Request
 * object with head and body blocks, and the request builders then empty the inputs they were
 * given. The fields networkState, proxyFlag and networkType are set only by updateNetworkState,
 * which reads the active connection from ConnectivityManager. Until it has run once, the getters
 * return null and isConnected and isProxyEnabled return false.
 */
package com.torvetra.settings.utils;

import app.core.GsonHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

public class NetworkUtils2 {

	private static NetworkState networkState;
	private static ProxyFlag proxyFlag;
	private static NetworkType networkType;
	
	public static final String OPEN_BRACE = "{";
	public static final String CLOSE_BRACE = "}";
	public static final String COLON_SPACE = ": ";
	
	/**
	 * Each key is lowercased and written on its own CRLF line, indented by three tabs, with a
	 * comma after every pair but the last; keys Id and Name become "id" and "name".
	 */
	public static String toJsonObject(JsonParameters params){
		StringBuffer json = new StringBuffer();
		json.append("{\r\n");
		for (int i = 0; i < params.size(); i++) {
			json.append("\t\t\t" + "\"" + params.getKey(i).toLowerCase() + "\"" + COLON_SPACE)
			    .append(GsonHelper.toJson(params.getValue(params.getKey(i))));
			if (i != params.size() - 1) {
				json.append(",");
			}
			json.append("\r\n");
		}
		json.append("}");
		return json.toString();
	}
	
	/**
	 * 用新的主机地址替换url中的主机部分
	 * @param url				原始url
	 * @param newHost			新的主机地址（可带端口）
	 * @return					替换主机后的http地址
	 */
	public static String buildUrl(String url, String newHost) {
		return "http://" + newHost + getUrlPath(url);
	}

	
	
	/**
	 * 获取url中主机之后的路径部分
	 * @param url			完整url
	 * @return			    路径部分
	 */
	public static String getUrlPath(String url) {
		// Skips past the first "//" and returns everything from the next "/", query included.
		// Without a "//", indexOf gives -1 and the scan starts at index 1. If no "/" follows the
		// host, substring throws StringIndexOutOfBoundsException.
		url = url.substring(url.indexOf("//") + 2);
		return url.substring(url.indexOf("/"));
	}
	
	/**
	 * 将提供的参数组装成Json字符串
	 * @param heads
	 * @param params
	 * @return
	 */
	public static String toJsonObject(String[] heads,Object[] params){
		StringBuffer json = new StringBuffer();
		// 添加至json数据
		json.append("{\r\n");
		// A null heads array gives just the braces; params must be at least as long as heads,
		// because key i reads params[i].
		if (heads != null) {
			for (int i = 0; i < heads.length; i++) {
				json.append("\t\t\t" + "\"" + heads[i].toLowerCase() + "\": ").append(GsonHelper.toJson(params[i]));
				if (i != heads.length - 1) {
					json.append(",");
				}
				json.append("\r\n");
			}
		}
		json.append("}");
		return json.toString();
	}
	
	/**
	 * 用于转换成Json
	 * 
	 * @param heads
	 *            请求头数据
	 * @param params
	 *            请求头数据的值
	 * @param bodys
	 *            请求体数据
	 * @param bodyparams
	 *            请求体数据的值
	 * @return Json字符串
	 */
	public static String toJsonRequest(String[] heads, Object[] params, String[] bodys, Object[] bodyparams) {
		// Throws only when all four arrays are null or empty; a single non-empty array is enough
		// to go on.
		if (((heads == null || heads.length == 0) && (params == null || params.length == 0))
				&& ((bodys == null || bodys.length == 0) && (bodyparams == null || bodyparams.length == 0))) {
			throw new IllegalArgumentException();
		}
		StringBuffer json = new StringBuffer();
		// 添加至json数据
		json.append("{\r\n");
		
		json.append("\t\"Request\": {\r\n");
		
		// The head block is written whenever heads is non-null, even when empty. Its closing brace
		// carries a comma when a body block follows.
		if (heads != null) {
			json.append("\t\t\"head\": {\r\n");
			for (int i = 0; i < heads.length; i++) {
				json.append("\t\t\t" + "\"" + heads[i].toLowerCase() + "\": ").append(GsonHelper.toJson(params[i]));
				if (i != heads.length - 1) {
					json.append(",");
				}
				json.append("\r\n");
			}
			
			json.append(bodys != null ? "\t\t},\r\n" : "\t\t}\r\n");
		}
		if (bodys != null) {
			json.append("\t\t\"body\": {\r\n");
			// last is the index of the final non-empty body key, so no comma follows it even when
			// null or empty keys come after it; {"a","b",""} puts a comma after a only. Skipped
			// keys drop their values too.
			int last = bodys.length - 1;
			while (last >= 0 && (bodys[last] == null || bodys[last].equals(""))) last--;
			for (int i = 0; i < bodys.length; i++) {
				if (bodys[i] != null && !bodys[i].equals("")) {
					json.append("\t\t\t" + "\"" + bodys[i].toLowerCase() + "\": ").append(GsonHelper.toJson(bodyparams[i]));
					if (i != last) {
						json.append(",");
					}
					json.append("\r\n");
				}
			}
			
			json.append("\t\t}\r\n");
		}
		json.append("\t}\r\n");
		json.append("}");
		// 释放内存
		clearParams(heads, params, bodys, bodyparams);
		return json.toString();
	}
	
	/**
	 * 用于转换成Json
	 * 的精简JSON数据
	 * 
	 * @param heads
	 *            请求头数据
	 * @param bodys
	 *            请求体数据
	 * @return Json字符串
	 */
	public static String toCompactJsonRequest(JsonParameters heads, JsonParameters bodys) {
		// validate runs only on non-null arguments, but both sets are iterated afterwards, so each
		// must be non-null. This form has no line breaks or indentation, keeps key case as given,
		// and always writes both the head and body blocks.
		if ((heads != null && !heads.validate()) || (bodys != null && !bodys.validate())) {
			throw new IllegalArgumentException();
		}
		
		StringBuffer json = new StringBuffer();
		json.append("{");
		json.append("\"Request\": {");
		json.append("\"head\": {");
		for (int i = 0; i < heads.size(); i++) {
			json.append("\"" + heads.getKey(i) + "\": ").append(GsonHelper.toJson(heads.getValue(heads.getKey(i))));
			if (i != heads.size() - 1) {
				json.append(",");
			}
		}
		json.append("},");
		json.append("\"body\": {");
		for (int i = 0; i < bodys.size(); i++) {
			json.append("\"" + bodys.getKey(i) + "\": ").append(GsonHelper.toJson(bodys.getValue(bodys.getKey(i))));
			if (i != bodys.size() - 1) {
				json.append(",");
			}
		}
		json.append("}");
		json.append("}");
		json.append("}");
		// 释放内存
		heads.clear();
		bodys.clear();
		return json.toString();
	}
	
	/**
	 * Same layout as the array version, but both blocks are always written, keys are lowercased,
	 * and both sets are cleared afterwards; each must be non-null.
	 */
	public static String toJsonRequest(JsonParameters heads, JsonParameters bodys) {
		if ((heads != null && !heads.validate()) || (bodys != null && !bodys.validate())) {
			throw new IllegalArgumentException();
		}
		StringBuffer json = new StringBuffer();
		// 添加至json数据
		json.append("{\r\n");
		json.append("\t\"Request\": {\r\n");
		json.append("\t\t\"head\": {\r\n");
		for (int i = 0; i < heads.size(); i++) {
			json.append("\t\t\t" + "\"" + heads.getKey(i).toLowerCase() + "\": ").append(GsonHelper.toJson(heads.getValue(heads.getKey(i))));
			if (i != heads.size() - 1) {
				json.append(",");
			}
			json.append("\r\n");
		}
		json.append("\t\t},\r\n");
		json.append("\t\t\"body\": {\r\n");
		for (int i = 0; i < bodys.size(); i++) {
			json.append("\t\t\t" + "\"" + bodys.getKey(i).toLowerCase() + "\": ").append(GsonHelper.toJson(bodys.getValue(bodys.getKey(i))));
			if (i != bodys.size() - 1) {
				json.append(",");
			}
			json.append("\r\n");
		}

		json.append("\t\t}\r\n");
		json.append("\t}\r\n");
		json.append("}");
		// 释放内存
		heads.clear();
		bodys.clear();
		return json.toString();
	}
	
	/**
	 * Walks the key array's length and nulls each key together with its value, so a value array
	 * must be at least as long as its keys; a pair with either array null is left untouched. The
	 * caller's arrays are emptied by this, so they cannot be reused for another request.
	 */
	private static void clearParams(String[] heads, Object[] params, String[] bodys, Object[] bodyparams) {
		if (heads != null && params != null) {
			for (int i = 0; i < heads.length; i++) {
				heads[i] = null;
				params[i] = null;
			}
		}
		if (bodys != null && bodyparams != null) {
			for (int i = 0; i < bodys.length; i++) {
				bodys[i] = null;
				bodyparams[i] = null;
			}
		}
	}
	
	/**
	 * 获取主机域名或者IP地址
	 * @param url
	 * @return
	 */
	public static String getHost(String url) {
		url = url.substring(url.indexOf("//") + 2);
		int index = url.indexOf("/");
		if (index > 0) {
			return url.substring(0, index);
		}
		return url;
	}
	
	/**
	 * Null becomes ""; every "&" becomes "&amp;" and then the ends are trimmed.
	 */
	public static String escapeAmpersand(String str){
		if(null == str){
			return "";
		}
		return str.replace("&", "&amp;")
				.trim();
	}

	public enum NetworkType{
		UNKNOWN,
		WIFI,
		CMWAP,
		UNIWAP,
		CTWAP,
		CMNET,
		UNINET,
		CTNET,
		INTERNET,
		GPRS,
		WONET,
		WOWAP
	}
	
	public enum NetworkState{
		CONNECTED,
		DISCONNECTED,
		UNKNOWN
	}
	
	public enum ProxyFlag{
		YES,NO
	}
	
	public static boolean isProxyEnabled(){
		return getProxyFlag() == ProxyFlag.YES;
	}
	
	public static ProxyFlag getProxyFlag(){
		return proxyFlag;
	}
	
	public static String getProxyAddress() {
		if (getProxyFlag() == ProxyFlag.YES) {
			String proxyAddress = StringUtils.normalizeIpAddress(Proxy.getDefaultHost());
			int proxyPort = Proxy.getDefaultPort();
			if (proxyAddress != null) {
				return proxyAddress + ":" + proxyPort;
			}
		}
		return null;
	}
	
	public static boolean isConnected(){
		return getNetworkState() == NetworkState.CONNECTED;
	}
	
	public static NetworkState getNetworkState(){
		return networkState;
	}
	
	@SuppressLint("NewApi")
	public static void updateNetworkState(Context context) {
		try {
			// Both throws, and any other exception, land in the catch, which records DISCONNECTED,
			// no proxy and UNKNOWN; a CONNECTING state already counts as CONNECTED.
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = mgr.getActiveNetworkInfo();// 获取当前激活的网络连接信息
			if (activeNetworkInfo == null) {
				throw new Exception("Network State Disconnected.");
			}
			NetworkInfo.State state = activeNetworkInfo.getState();
			if (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING) {
				throw new IllegalStateException("Network State Disconnected.");
			}
			networkState = NetworkState.CONNECTED;
			// Only WIFI and MOBILE set proxyFlag and networkType; for any other connection type,
			// those two keep their earlier values while the state becomes CONNECTED.
			int networkType = activeNetworkInfo.getType();
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				proxyFlag = ProxyFlag.NO;
				NetworkUtils2.networkType = NetworkType.WIFI;
			} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
				String subtypeName = activeNetworkInfo.getSubtypeName();
				// Only the EDGE, 2G and GPRS subtypes read the extra info; all other mobile
				// subtypes become WONET with no proxy. The extra "3GNET" maps to WONET. Any other
				// extra is upper-cased and matched by enum name, so "cmwap" gives CMWAP with proxy
				// YES. A null extra or an unlisted name leaves both fields as they were.
				if ("EDGE".equals(subtypeName) || "2G".equals(subtypeName) || "GPRS".equals(subtypeName)) {
					String extra = activeNetworkInfo.getExtraInfo();
					if (extra != null) {
						if ("3GNET".equalsIgnoreCase(extra)) {
							proxyFlag = ProxyFlag.NO;
							NetworkUtils2.networkType = NetworkType.WONET;
						} else {
							NetworkType type = null;
							try {
								type = NetworkType.valueOf(extra.toUpperCase());
							} catch (Exception e) {
							}
							if (type == NetworkType.CMWAP || type == NetworkType.UNIWAP || type == NetworkType.CTWAP) {
								proxyFlag = ProxyFlag.YES;
								NetworkUtils2.networkType = type;
							} else if (type == NetworkType.CMNET || type == NetworkType.UNINET
									|| type == NetworkType.CTNET) {
								proxyFlag = ProxyFlag.NO;
								NetworkUtils2.networkType = type;
							} else if (type == NetworkType.INTERNET) {
								proxyFlag = ProxyFlag.NO;
								NetworkUtils2.networkType = type;
							} else if(type == NetworkType.GPRS){
								proxyFlag = ProxyFlag.NO;
								NetworkUtils2.networkType = type;
							}
						}
					}
				} else {
					proxyFlag = ProxyFlag.NO;
					NetworkUtils2.networkType = NetworkType.WONET;
				}
			}
		} catch (Exception e) {
			networkState = NetworkState.DISCONNECTED;
			proxyFlag = ProxyFlag.NO;
			networkType = NetworkType.UNKNOWN;
		}
	}
	
	/**
	 * WIFI maps to "WIFI", the eight types listed here map to "2G", and everything else maps to
	 * "3G", including WONET, UNKNOWN and null before any update.
	 */
	public static String getNetworkTypeName(){
		if(networkType == NetworkType.WIFI){
			return "WIFI";
		} else if(networkType == NetworkType.CMWAP || networkType == NetworkType.CMNET
				  || networkType == NetworkType.UNIWAP || networkType == NetworkType.UNINET
				  || networkType == NetworkType.CTWAP || networkType == NetworkType.CTNET
				  || networkType == NetworkType.INTERNET || networkType == NetworkType.GPRS) {
			return "2G";
		} else {
			return "3G";
		}
	}
	
}
