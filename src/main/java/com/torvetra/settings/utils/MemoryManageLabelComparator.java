/*
 * Orders MemoryManageBean objects by the pinyin form of their labels. Labels whose pinyin starts
 * with an ASCII letter come first, then the rest, and each group is compared ignoring case.
 * compare casts both raw arguments and delegates to compareLabels.
 */
package com.torvetra.settings.utils;

import com.torvetra.settings.bean.MemoryManageBean;

import java.util.Comparator;

public class MemoryManageLabelComparator implements Comparator {
    public int compareLabels(MemoryManageBean o1, MemoryManageBean o2) {
        String label1 = PinyinHelper.getInstance().toPinyin(o1.getLabel());
        String label2 = PinyinHelper.getInstance().toPinyin(o2.getLabel());
        // An empty pinyin string sorts after every other one; two empty strings are equal.
        if (StringUtils.isEmpty((CharSequence) label1) || StringUtils.isEmpty((CharSequence) label2)) {
            // Boolean.compare gives 1 for (true, false), so an empty label1 sorts after a
            // non-empty label2; (false, true) gives -1 and (true, true) gives 0.
            return Boolean.compare(StringUtils.isEmpty((CharSequence) label1), StringUtils.isEmpty((CharSequence) label2));
        }
        boolean oneIsLetter;
        // Only ASCII a-z and A-Z count as letters, so a pinyin string starting with a digit or
        // other character lands in the second group.
        if ((label1.charAt(0) >= 'a' && label1.charAt(0) <= 'z') || (label1.charAt(0) >= 'A' && label1.charAt(0) <= 'Z')) {
            oneIsLetter = true;
        } else {
            oneIsLetter = false;
        }
        boolean twoIsLetter = false;
        if ((label2.charAt(0) >= 'a' && label2.charAt(0) <= 'z') || (label2.charAt(0) >= 'A' && label2.charAt(0) <= 'Z')) {
            twoIsLetter = true;
        }
        if (oneIsLetter && twoIsLetter) {
            return label1.compareToIgnoreCase(label2);
        }
        // labels starting with a Latin letter sort first
        if (oneIsLetter && !twoIsLetter) {
            return -1;
        }
        if (!oneIsLetter && twoIsLetter) {
            return 1;
        }
        // Neither side starts with a letter: a plain case-insensitive comparison, so "1x" sorts
        // before "2a".
        return label1.compareToIgnoreCase(label2);
    }

    /**
     * An argument that is not a MemoryManageBean throws ClassCastException.
     */
    public int compare(Object lhs, Object rhs) {
        return compareLabels((MemoryManageBean) lhs, (MemoryManageBean) rhs);
    }
}
