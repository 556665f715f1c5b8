/*
 * Orders app list items by the pinyin spelling of their labels from PinyinHelper. Items whose
 * spelling starts with an ASCII letter come before all others, each group is sorted
 * case-insensitively, and items with an empty spelling go last.
 */
package com.torvetra.settings.utils;

import com.torvetra.settings.bean.SettingsAppManageLvItem;

import java.util.Comparator;

public class PinyinAppManagerComparator implements Comparator<SettingsAppManageLvItem>
{

    @Override
    public int compare( SettingsAppManageLvItem entry1, SettingsAppManageLvItem entry2 )
    {
        int rst = 0;
        // Both labels are converted on every comparison, so sorting n items converts labels on the
        // order of n log n times.
        String name1 = PinyinHelper.getInstance( ).toPinyin( entry1.getLabel() );
        String name2 = PinyinHelper.getInstance( ).toPinyin( entry2.getLabel() );
        // An empty spelling sorts after every other one; two empty spellings are equal.
        if ( !StringUtils.isEmpty( name1 ) && !StringUtils.isEmpty( name2 ) )
        {
            boolean isNameInEnglish_1 = false;
            boolean isNameInEnglish_2 = false;

            char firstChar_1 = name1.charAt( 0 );

            char firstChar_2 = name2.charAt( 0 );

            // Only a-z and A-Z count; a digit, symbol or any other first character puts the name
            // in the second group.
            if ( ( ( firstChar_1 >= 'a' ) && ( firstChar_1 <= 'z' ) ) || ( ( firstChar_1 >= 'A' ) && ( firstChar_1 <= 'Z' ) ) )
            {
                isNameInEnglish_1 = true;

            }
            if ( ( ( firstChar_2 >= 'a' ) && ( firstChar_2 <= 'z' ) ) || ( ( firstChar_2 >= 'A' ) && ( firstChar_2 <= 'Z' ) ) )
            {
                isNameInEnglish_2 = true;

            }
            // Example: "baidu" against "Apple" gives a positive value, so Apple sorts first;
            // "apple" against "1app" gives -1.
            if ( isNameInEnglish_1 && isNameInEnglish_2 )
            {
                rst = name1.compareToIgnoreCase( name2 );
            }
            else if ( isNameInEnglish_1 && !isNameInEnglish_2 )
            {
                rst = -1;

            }
            else if ( !isNameInEnglish_1 && isNameInEnglish_2 )
            {
                rst = 1;

            }
            else
            {
                rst = name1.compareToIgnoreCase( name2 );
            }
        }
        else
        {
            // Boolean.compare ranks false before true, so an empty name1 against a non-empty name2
            // gives 1.
            rst = Boolean.compare( StringUtils.isEmpty( name1 ), StringUtils.isEmpty( name2 ) );
        }
        return rst;
    }

}
