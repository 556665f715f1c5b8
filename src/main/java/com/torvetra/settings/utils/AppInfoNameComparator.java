package com.torvetra.settings.utils;

import com.torvetra.settings.bean.AppInfo;

import java.util.Comparator;

public class AppInfoNameComparator implements Comparator{

	// 默认是按照appInfo中的名字中英比较排序
	public int compareByNamePy(AppInfo appInfo1, AppInfo appInfo2) {
		// Pinned keys come first in this fixed order, because the earlier check wins: bs, hb,
		// llyz, my, wxwz, yhjs. getName_py must not be null. Equal keys are equal.
		if (appInfo1.getName_py().equals(appInfo2.getName_py())) {
			return 0;
		} else if (appInfo1.getName_py().equals("bs")) { // 保证bs在比较排序最上面
			return -1;
		} else if (appInfo2.getName_py().equals("bs")) {
			return 1;
		} else if (appInfo1.getName_py().equals("hb")) { // 保证hb在比较排序最上面
			return -1;
		} else if (appInfo2.getName_py().equals("hb")) {
			return 1;
		} else if (appInfo1.getName_py().equals("llyz")) { // 保证llyz在比较排序最上面
			return -1;
		} else if (appInfo2.getName_py().equals("llyz")) {
			return 1;
		} else if (appInfo1.getName_py().equals("my")) { // 保证my在比较排序最上面
			return -1;
		} else if (appInfo2.getName_py().equals("my")) {
			return 1;
		} else if (appInfo1.getName_py().equals("wxwz")) { // 保证wxwz在比较排序最上面
			return -1;
		} else if (appInfo2.getName_py().equals("wxwz")) {
			return 1;
		} else if (appInfo1.getName_py().equals("yhjs")) { // 保证yhjs在比较排序最上面
			return -1;
		} else if (appInfo2.getName_py().equals("yhjs")) {
			return 1;
		} else if (appInfo1.getName_py().equals("@") || appInfo2.getName_py().equals("#")) { // @字符排在前面，#字符排在后面
			return -1;
		} else if (appInfo1.getName_py().equals("#") || appInfo2.getName_py().equals("@")) {// #字符排在后面，@字符排在前面
			return 1;
		} else {
			// Falls back to String.compareTo, which is case-sensitive and compares UTF-16 code
			// units.
			return appInfo1.getName_py().compareTo(appInfo2.getName_py());
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be AppInfo, otherwise the cast throws ClassCastException.
		AppInfo appInfo1 = (AppInfo) lhs;
		AppInfo appInfo2 = (AppInfo) rhs;
		return compareByNamePy(appInfo1, appInfo2);
	}
}
