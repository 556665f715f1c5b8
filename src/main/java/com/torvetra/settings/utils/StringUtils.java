/*
 * Plain string helpers: reading a whole stream as text, splitting on a literal delimiter without
 * regex, normalizing dotted numbers, making random codes, and checking for empty or all-digit
 * strings. normalizeIpAddress builds on split, which delegates to splitKeepDelimiter.
 */
package com.torvetra.settings.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * Lines are joined with their breaks dropped, so "a\nb" yields "ab", and the result is
	 * trimmed. The platform default charset is used. On a read error the trace is printed and the
	 * text read so far is returned; both the reader and the stream are closed.
	 */
	public static String readStream(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder builder = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return builder.toString().trim();
	}

	/**
	 * 规范化IP地址，去掉各段的前导零；解析失败时原样返回
	 * 
	 * @param ip
	 *            地址
	 * @return 规范化后的地址
	 */
	public static String normalizeIpAddress(String ip) {
		try {
			String[] ipNo = split(ip, ".");
			String result = "";
			for (int i = 0; i < ipNo.length; i++) {
				result += Integer.parseInt(ipNo[i]);
				if (i < ipNo.length - 1)
					result += ".";
			}
			ip = result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ip;
	}

	/**
	 * 生成指定长度的随机数字或字符串。
	 * 
	 * @param isNumber
	 *            true为生成数字,false为生成字母加数字的混和随机串。
	 * @param length
	 *            指定随机串的长度。
	 * @return
	 */
	public static String randomString(boolean isNumber, int length) {
		// The letter set leaves out l and o. The whole string is regenerated until it holds at
		// least two digits; with isNumber true, every character is a digit, so the first try
		// passes whenever length is 2 or more.
		String chars = isNumber ? "1234567890" : "1234567890abcdefghijkmnpqrstuvwxyz";
		final int maxPos = chars.length();
		String noceStr;
		boolean isValid;
		do {
			noceStr = "";
			int numCount = 0; // 数字长度。
			for (int i = 0; i < length; i++) {
				int pos = (int) Math.floor(Math.random() * maxPos);
				char c = chars.charAt(pos);
				if ('0' <= c && c <= '9')
					++numCount; // 记录生成数字的长度。

				noceStr += chars.charAt(pos);
			}
			isValid = numCount >= 2;
		} while (!isValid);// 如果验证不通过则重新生成随机字符串。
		return noceStr;
	}

	/**
	 * 判断字符串为空
	 * 
	 * @param str
	 *            字符串
	 * @return true|false
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 按分隔符拆分字符串，分隔符之间的空字符串不会被忽略
	 *     StringUtils.split("aa.bb", ".")      = ["aa", "bb"]
	 *     StringUtils.split("学而时习之.不亦说乎", ".")      = ["学而时习之", "不亦说乎"]
	 * @param str
	 * @param c
	 * @return
	 */
	public static String[] split(String str, String c) {
		return splitKeepDelimiter(str, c, false);
	}

	/**
	 * @param str
	 * @param delimiter
	 * @param isKeepDelimiter
	 *            为true时在最后一段前加上分隔符
	 * @return
	 */
	public static String[] splitKeepDelimiter(String str, String delimiter, boolean isKeepDelimiter) {
		// With no delimiter present, the whole string is the only element. Each match adds the
		// text before it, so adjacent delimiters yield empty pieces, and a trailing delimiter adds
		// no final piece: "a..b." gives ["a", "", "b"]. isKeepDelimiter prefixes only the last
		// piece.
		if (!(str.indexOf(delimiter) >= 0))
			return new String[] { str };
		ArrayList<String> strList = new ArrayList<String>();
		int pre = 0;
		for (int next = str.indexOf(delimiter); next < str.length() && next != -1; next = str.indexOf(delimiter, next
				+ delimiter.length())) {
			strList.add(str.substring(pre, next));
			pre = delimiter.length() + next;
		}
		if (!(str.indexOf(delimiter, str.length() - delimiter.length()) >= 0)) {
			String s = str.substring(pre);
			strList.add(isKeepDelimiter ? (delimiter + s) : s);//只有在进行这一步的时候才有可能加上分隔符号
		}
		return strList.toArray(new String[strList.size()]);
	}

	/**
	 * 验证是否为数字
	 * 
	 * @param input
	 *            要验证的字符串
	 * @return true | false
	 */
	public static boolean isNumeric(String input) {
		// Matches zero or more digits, so the empty string counts as numeric; input must be
		// non-null.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(input).matches();
	}
}
