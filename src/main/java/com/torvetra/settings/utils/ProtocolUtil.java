/*
 * Builds the JSON request text sent to the server and keeps a static snapshot of the device's
 * network state. The build methods write lower-cased or as-given keys with GsonHelper-encoded
 * values, either as a flat object or nested as Request with head and body, taking parallel arrays
 * or JsonParameters; the packet builders then empty their inputs. initNetwork must run before
 * isConnected, isProxy, getProxyHost or getNetworkName give meaningful answers, since the static
 * state is null until then. The URL helpers split a URL into host and path so it can be sent
 * through a proxy.
 */
package com.torvetra.settings.utils;

import app.core.GsonHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

 public class ProtocolUtil {
	
	/** 左大括号 **/
	public static final String LEFT_ANGLE_BRACKET = "{";
	
	/** 右大括号 **/
	public static final String RIGHT_ANGLE_BRACKET = "}";

	/** 冒号 **/
	public static final String COLON = ": ";
	
	public static enum NetworkState {CONNECTED, DISCONNECTED, UNKNOWN}
	
	public static enum ProxyState {YES, NO}
	
	public static enum APN
	{
		UNKNOWN, WIFI, CMWAP, UNIWAP, CTWAP,
		CMNET, UNINET, CTNET, INTERNET, GPRS,
		WONET, WOWAP
	}

	/** 网络状态，proxy状态，当前APN **/
	private static NetworkState networkState;
	/**
	 * All three fields are written only by initNetwork and read by the getters below; before its
	 * first call they are null.
	 */
	private static ProxyState	proxyState;
	private static APN			apn;

	/** 网络是否连接 **/
	public static boolean isConnected(){
		// False before initNetwork has run, because networkState is then null.
		return getNetworkState() == NetworkState.CONNECTED;
	}
	
	public static NetworkState getNetworkState(){
		
		return networkState;
	}
	
	/** 是否是代理模式 **/
	public static boolean isProxy(){
		return getProxyState() == ProxyState.YES;
	}
	
	public static ProxyState getProxyState(){
		
		return proxyState;
	}
	
	public static String getProxyHost(){
		if(getProxyState() == ProxyState.YES){
			// Returns "host:port" of the system default proxy only when initNetwork found a WAP
			// APN; otherwise, or when the normalized host is null, it returns null.
			String proxyHost = StringUtils.normalizeIpAddress(Proxy.getDefaultHost());
			int port = Proxy.getDefaultPort();
			if(proxyHost != null){
				return proxyHost + ":" + port;
			}
		}
		
		return null;
	}
	
	/** 设置HTTP url proxy,前缀http://**/
	public static String setHttpProxy(String url, String proxy){
		return "http://" + proxy + ProtocolUtil.getRequestURI(url);
	}
	
	public static String getRequestURI(String url){
		int index = url.indexOf("//");
		String host = url.substring(index + 2);
		index = host.indexOf("/");
		
		return host.substring(index);
	}
	
	public static String getHost(String url){
		int index = url.indexOf("//");
		String host = url.substring(index + 2);
		index = host.indexOf("/");
		if(index > 0){
			host = host.substring(0, index);
		}
		
		return host;
	}
	
	public static String streamReplace(String stream) {
		if(stream == null){
			return "";
		}
		// Only ampersands are escaped, then surrounding whitespace is trimmed; null becomes an
		// empty string.
		return stream.replace("&", "&amp;").trim();
	}
	
	/** 构建json请求包 Body部分 **/
	public static String buildJSONrequest(String[] key, Object[] value){
		// Each key is lower-cased and followed by GsonHelper.toJson of the value at the same
		// index, so value must be at least as long as key; a null key element throws at
		// toLowerCase. A null key array gives just the two braces.
		StringBuffer sb = new StringBuffer(LEFT_ANGLE_BRACKET + "\r\n");
		
		if(key != null){
			for(int i = 0; i < key.length; i++){
				sb.append("\t\t\t\"" + key[i].toLowerCase() + "\"" + COLON).append(GsonHelper.toJson(value[i]));
				// A comma follows every entry but the last, so the text has no trailing comma.
				if(i != key.length - 1){
					sb.append(",");
				}
				
				sb.append("\r\n");
			}
		}
		
		sb.append(RIGHT_ANGLE_BRACKET);
		
		return sb.toString();
	}
	
	/**
	 * Same layout as the array version, with keys read in JsonParameters insertion order; a null
	 * argument throws NullPointerException.
	 */
	public static String buildJSONrequest(JsonParameters key){
		StringBuffer sb = new StringBuffer(LEFT_ANGLE_BRACKET + "\r\n");
		
		for(int i = 0; i < key.size(); i++){
			sb.append("\t\t\t\"" + key.getKey(i).toLowerCase() + "\"" + COLON).append(GsonHelper.toJson(key.getValue(key.getKey(i))));
			if(i != key.size() - 1){
				sb.append(",");
			}
			
			sb.append("\r\n");
		}
		
		sb.append(RIGHT_ANGLE_BRACKET);
		
		return sb.toString();
	}
	
	/** 构建统一请求包   Request部分 **/
	public static String buildJSONPacketBody(JsonParameters headValues, JsonParameters bodyValues){
	
		// Mismatched list and map sizes throw IllegalArgumentException; a null argument throws
		// NullPointerException in the loops below.
		if((headValues != null && !headValues.validate()) || (bodyValues != null && !bodyValues.validate())){
			throw new IllegalArgumentException();
		}
		
		// Output nests as Request, then head, then body, with tabs and CRLF; head always closes
		// with a comma because body always follows.
		StringBuffer sb = new StringBuffer(LEFT_ANGLE_BRACKET + "\r\n");
		sb.append("\t\"Request\": " + LEFT_ANGLE_BRACKET + "\r\n");
		
		
		sb.append("\t\t\"head\": " + LEFT_ANGLE_BRACKET + "\r\n");
		/** 构建请求包Head部分 **/
		int i = 0;
		for( ; i < headValues.size(); i++){
			sb.append("\t\t\t\"" + headValues.getKey(i).toLowerCase() + "\"" + COLON).append(GsonHelper.toJson(headValues.getValue(headValues.getKey(i))));
			if(i != headValues.size() - 1){
				sb.append(",");
			}
			
			sb.append("\r\n");
		}
		
		sb.append("\t\t" + RIGHT_ANGLE_BRACKET + ",\r\n");
		
		sb.append("\t\t\"body\": " + LEFT_ANGLE_BRACKET + "\r\n");
		/** 构建请求包Body部分 **/
		i = 0;
		for( ; i < bodyValues.size(); i++){
			sb.append("\t\t\t\"" + bodyValues.getKey(i).toLowerCase() + "\"" + COLON).append(GsonHelper.toJson(bodyValues.getValue(bodyValues.getKey(i))));
			if(i != bodyValues.size() - 1){
				sb.append(",");
			}
			sb.append("\r\n");
		}
		sb.append("\t\t" + RIGHT_ANGLE_BRACKET + "\r\n");
		sb.append("\t" + RIGHT_ANGLE_BRACKET + "\r\n");
		sb.append(RIGHT_ANGLE_BRACKET);
		
		// Both parameter sets are emptied, so callers must fill them again before building another
		// packet.
		headValues.clear();
		bodyValues.clear();
		
		return sb.toString();
	}
	
	/**
	 * Throws IllegalArgumentException only when all four arrays are null or empty; each value
	 * array must be at least as long as its key array.
	 */
	public static String buildJSONPacketBody(String[] headKey, Object[] headValue, String[] bodyKey, Object[] bodyValue){
		if((headKey == null || headKey.length == 0) && (headValue == null || headValue.length == 0) 
				&& (bodyKey == null || bodyKey.length == 0) && (bodyValue == null || bodyValue.length == 0)){
			throw new IllegalArgumentException();
		}
		
		StringBuffer sb = new StringBuffer(LEFT_ANGLE_BRACKET + "\r\n");
		sb.append("\t\"Request\": " + LEFT_ANGLE_BRACKET + "\r\n");
		
		/** 构建请求包Head部分 **/
		if(headKey != null){
			// Head is left out entirely when headKey is null. Its closing brace carries a comma
			// when a body follows.
			sb.append("\t\t\"head\": " + LEFT_ANGLE_BRACKET + "\r\n");
			int i = 0;
			for( ; i < headKey.length; i++){
				sb.append("\t\t\t\"" + headKey[i].toLowerCase() + "\"" + COLON).append(GsonHelper.toJson(headValue[i]));
				if(i != headKey.length - 1){
					sb.append(",");
				}
				
				sb.append("\r\n");
			}
			sb.append("\t\t" + RIGHT_ANGLE_BRACKET + (bodyKey != null ? "," : "") + "\r\n");
		}
		if(bodyKey != null){
			sb.append("\t\t\"body\": " + LEFT_ANGLE_BRACKET + "\r\n");
			/** 构建请求包Body部分 **/
			int last = bodyKey.length - 1;
			while(last >= 0 && (bodyKey[last] == null || bodyKey[last].equals(""))) last--;
			// last is the index of the final non-empty key, found by scanning back, so no comma
			// follows it. Example: keys {"a","b",""} give last = 1, so a comma follows only "a".
			// Null or empty keys anywhere are skipped.
			int i = 0;
			for( ; i < bodyKey.length; i++){
				if(bodyKey[i] != null && !bodyKey[i].equals("")){
					sb.append("\t\t\t\"" + bodyKey[i].toLowerCase() + "\"" + COLON).append(GsonHelper.toJson(bodyValue[i]));
					if(i != last){
						sb.append(",");
					}
					sb.append("\r\n");
				}
				
			}
			sb.append("\t\t" + RIGHT_ANGLE_BRACKET + "\r\n");
		}
		sb.append("\t" + RIGHT_ANGLE_BRACKET + "\r\n");
		sb.append(RIGHT_ANGLE_BRACKET);
		
		// The caller's arrays are changed in place, every slot set to null, so they can't be
		// reused for another packet.
		clearObjectArray(headKey, headValue, bodyKey, bodyValue);
		
		return sb.toString();
	}
	
	/**
	 * Same Request/head/body nesting as the JsonParameters overload, but compact, with no tabs or
	 * line breaks, and keys keep their case; both inputs are emptied afterwards.
	 */
	public static String buildMyJSONPacketBody(JsonParameters headValues, JsonParameters bodyValues){
		if((headValues != null && !headValues.validate()) || (bodyValues != null && !bodyValues.validate())){
			throw new IllegalArgumentException();
		}
		
		StringBuffer sb = new StringBuffer("{");
		sb.append("\"Request\": " + "{");
		
		
		sb.append("\"head\": " + "{");
		/** 构建请求包Head部分 **/
		int i = 0;
		for( ; i < headValues.size(); i++){
			sb.append("\"" + headValues.getKey(i) + "\"" + ": ").append(GsonHelper.toJson(headValues.getValue(headValues.getKey(i))));
			if(i != headValues.size() - 1){
				sb.append(",");
			}
		}
		
		sb.append("}" + ",");
		
		sb.append("\"body\": " + "{");
		/** 构建请求包Body部分 **/
		i = 0;
		for( ; i < bodyValues.size(); i++){
			sb.append("\"" + bodyValues.getKey(i) + "\"" + ": ").append(GsonHelper.toJson(bodyValues.getValue(bodyValues.getKey(i))));
			if(i != bodyValues.size() - 1){
				sb.append(",");
				
			}
		}
		sb.append("}");
		sb.append("}");
		sb.append("}");
		
		headValues.clear();
		bodyValues.clear();
		
		return sb.toString();
	}
	
	/**
	 * Each key array's length bounds its loop, so a shorter value array throws
	 * ArrayIndexOutOfBoundsException; a pair with either array null is left alone.
	 */
	private static void clearObjectArray(String[] hk, Object[] hv, String[] bk, Object[] bv){
		
		if(hk != null && hv != null){
			int i = 0;
			for( ; i < hk.length; i++){
				hk[i] = null;
				hv[i] = null;
			}
		}
		
		if(bk != null && bv != null){
			int i = 0;
			for( ; i < bk.length; i++){
				bk[i] = null;
				bv[i] = null;
			}
		}
	}

	/**初始化网络制式**/
	@SuppressLint("NewApi")
    public static void initNetwork(Context context)
	{
		// No active network, or one neither connected nor connecting, jumps to the catch, which
		// records DISCONNECTED, no proxy and the UNKNOWN APN.
		try
		{
			String sub, info;
			ConnectivityManager cm = (ConnectivityManager)context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active = cm.getActiveNetworkInfo();
			if(active == null)
			{
				throw new Exception("Network State Disconnected.");
			}
			NetworkInfo.State state = active.getState();
			if(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
			{
				networkState = NetworkState.CONNECTED;
			}
			else
			{
				throw new IllegalStateException("Network State Disconnected.");
			}

			// Network types other than Wi-Fi and mobile keep proxyState and apn from the previous
			// call.
			if(active.getType() == ConnectivityManager.TYPE_WIFI)
			{
				proxyState = ProxyState.NO;
				apn = APN.WIFI;

			}
			else if(active.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				// Only the EDGE, 2G and GPRS subtypes read the APN name; any other mobile subtype
				// is recorded as WONET with no proxy.
				sub = active.getSubtypeName();
				//2g 网络
				if(("EDGE").equals(sub) || ("2G").equals(sub) || ("GPRS").equals(sub))
				{
					// A null APN name leaves proxyState and apn unchanged.
					info = active.getExtraInfo();
					if(info != null)
					{
						if("3GNET".equalsIgnoreCase(info))
						{
							proxyState = ProxyState.NO;
							apn = APN.WONET;
						}
						else
						{
							APN mAPN = null;
							try
							{
								// The upper-cased name must equal an enum constant, e.g. "cmwap"
								// becomes CMWAP; an unknown name throws, is swallowed and leaves
								// mAPN null, so no branch below matches and the previous state
								// stays.
								mAPN = APN.valueOf(info.toUpperCase());
							}
							catch(Exception e)
							{
							}
							// Only these three WAP APNs turn the proxy on, which is what lets
							// getProxyHost return a value.
							if(mAPN == APN.CMWAP ||  mAPN == APN.UNIWAP || mAPN == APN.CTWAP)
							{
								proxyState = ProxyState.YES;
								apn = mAPN;
							}
							else if((mAPN == APN.CMNET ||  mAPN == APN.UNINET || mAPN == APN.CTNET))
							{
								proxyState = ProxyState.NO;
								apn = mAPN;
							}
							else if((mAPN == APN.INTERNET || mAPN == APN.GPRS))
							{
								proxyState = ProxyState.NO;
								apn = mAPN;
							}
						}
					}

				}
				else//3g 网络以上
				{
					proxyState = ProxyState.NO;
					apn = APN.WONET;
				}
			}
		}
		catch(Exception e)
		{
			networkState = NetworkState.DISCONNECTED;
			proxyState = ProxyState.NO;
			apn = APN.UNKNOWN;
		}
	}
	
	/**
	 * WIFI gives "WIFI"; every carrier APN and INTERNET and GPRS give "2G"; WONET, WOWAP, UNKNOWN
	 * and a null apn before initNetwork give "3G", so a disconnected device reports "3G".
	 */
	public static String getNetworkName(){
		/*
		 * 返回通讯方式
		 */
		if(apn == APN.WIFI){
			return "WIFI";
		}else if (apn == APN.CMWAP)
        {
			return "2G";
		}else if (apn == APN.CMNET)
        {
			return "2G";
		}else if (apn == APN.UNIWAP)
        {
			return "2G";
		}else if (apn == APN.UNINET)
        {
			return "2G";
		}
        else if (apn == APN.CTWAP)
        {
			return "2G";
		}
        else if (apn == APN.CTNET)
        {
			return "2G";
		}
        else if (apn == APN.INTERNET)
        {
			return "2G";
		}
        else if (apn == APN.GPRS)
        {
			return "2G";
		}
        else
        {
			return "3G";
		}
	}
}
