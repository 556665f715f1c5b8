/*
 * Orders contacts by their sort key, or by their first phone number when the sort key is empty.
 * Names starting with an ASCII letter come before all others, and each group is compared
 * case-insensitively.
 */
package com.torvetra.settings.utils;

import com.torvetra.settings.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Comparator;

public class Pycomparator implements Comparator<ContactInfo>
{

    @Override
    public int compare( ContactInfo o1, ContactInfo o2 )
    {
        int rst = 0;
        String name1 = o1.getSortKey( );
        String name2 = o2.getSortKey( );
        
        if ( StringUtils.isEmpty( name1 ) )
        {
            // The phone list is cast to ArrayList, so a list of another type throws
            // ClassCastException; a null or empty list leaves the name empty.
            ArrayList<String> tempList = (ArrayList<String>)o1.getPhones( );
            if ( tempList != null && tempList.size( ) > 0 )
            {
                name1 = tempList.get( 0 );
            }
        }
        if ( StringUtils.isEmpty( name2 ) )
        {
            ArrayList<String> tempList = (ArrayList<String>)o2.getPhones( );
            if ( tempList != null && tempList.size( ) > 0 )
            {
                name2 = tempList.get( 0 );
            }
        }
        // If either name is still empty, rst stays 0 and the two contacts count as equal.
        if( !StringUtils.isEmpty( name1 ) && !StringUtils.isEmpty( name2 ) ){
            boolean isNameInEnglish_1 = false;
            boolean isNameInEnglish_2 = false;

            char firstChar_1 = name1.charAt( 0 );

            char firstChar_2 = name2.charAt( 0 );
            
            // A phone number or a name led by a digit or '+' falls in the second group. Example:
            // "Lee" against "123" gives -1.
            if ( ( ( firstChar_1 >= 'a' ) && ( firstChar_1 <= 'z' ) ) || ( ( firstChar_1 >= 'A' ) && ( firstChar_1 <= 'Z' ) ) )
            {
                isNameInEnglish_1 = true; 
               
            }
            if ( ( ( firstChar_2 >= 'a' ) && ( firstChar_2 <= 'z' ) ) || ( ( firstChar_2 >= 'A' ) && ( firstChar_2 <= 'Z' ) ) )
            {
                isNameInEnglish_2 = true; 
               
            }
            if( isNameInEnglish_1 && isNameInEnglish_2 ) {
                rst = name1.compareToIgnoreCase( name2 );
            }else if( isNameInEnglish_1 && !isNameInEnglish_2 )
            {
                rst = -1;
            }else if( !isNameInEnglish_1 && isNameInEnglish_2 )
            {
                rst = 1;
            }else
            {
                // Two non-letter names, such as Chinese sort keys or phone numbers, are compared
                // char by char after case folding.
                rst = name1.compareToIgnoreCase( name2 );
            } 
        }
        return rst;
    }
}
