/*
 * Orders PackageInfo objects by their app labels after converting them to pinyin, using an
 * English-locale Collator, and maps the result to -1, 0 or 1.
 */
package com.torvetra.settings.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class PackageLabelComparator implements Comparator {
    private PackageManager packageManager;
    /**
     * A private PinyinHelper instance, unlike the label comparators that use
     * PinyinHelper.getInstance.
     */
    private PinyinHelper converter = new PinyinHelper();

    public PackageLabelComparator(PackageManager pm) {
        this.packageManager = pm;
    }

    public int compare(Object lhs, Object rhs) {
        PackageInfo item1 = (PackageInfo) lhs;
        PackageInfo item2 = (PackageInfo) rhs;
        // The collator is fetched and both labels are loaded and converted on every compare call,
        // and when the first result is not below zero the collator runs a second time.
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        String name1 = item1.applicationInfo.loadLabel(this.packageManager).toString();
        String name2 = item2.applicationInfo.loadLabel(this.packageManager).toString();
        name1 = this.converter.toPinyin(name1);
        name2 = this.converter.toPinyin(name2);
        if (collator.compare(name1, name2) < 0) {
            return -1;
        }
        return collator.compare(name1, name2) > 0 ? 1 : 0;
    }
}
