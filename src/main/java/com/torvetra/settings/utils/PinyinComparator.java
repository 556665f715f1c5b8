/*
 * Orders installed packages by the pinyin spelling of their labels using an English Collator, so
 * case and accents weigh less than base letters. The result is always -1, 0 or 1.
 */
package com.torvetra.settings.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class PinyinComparator implements Comparator {

	private PinyinHelper characterParser = new PinyinHelper();
	private PackageManager pm;

	public PinyinComparator(PackageManager pm) {
		this.pm = pm;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Raw Comparator: any element that is not a PackageInfo throws ClassCastException.
		PackageInfo c1 = (PackageInfo) o1;
		PackageInfo c2 = (PackageInfo) o2;
		// A new Collator and two label loads are made on every call.
		Collator myCollator = Collator.getInstance(Locale.ENGLISH); // 设置为标准英语排序方式
		String name1 = c1.applicationInfo.loadLabel(pm).toString();
		String name2 = c2.applicationInfo.loadLabel(pm).toString();
		String a = characterParser.toPinyin(name1);
		String b = characterParser.toPinyin(name2);
		if (myCollator.compare(a, b) < 0) {
			return -1;
		} else if (myCollator.compare(a, b) > 0) {
			return 1;
		} else {
			return 0;
		}

	}

}
