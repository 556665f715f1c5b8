/*
 * Orders ContactInfo objects by sort key, falling back to the first phone number when the key is
 * empty, and puts keys that start with an ASCII letter before all other keys.
 */
package com.torvetra.settings.utils;

import com.torvetra.settings.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Comparator;

public class ContactComparator implements Comparator
{
  public int compareSortKeys(ContactInfo o1, ContactInfo o2)
  {
    int result;
    String sortKey1 = o1.getSortKey();
    String sortKey2 = o2.getSortKey();
    // The cast means getPhones must return an ArrayList; a contact with no name key then sorts by
    // a phone such as "5551234".
    if (StringUtils.isEmpty(sortKey1)) {
		ArrayList<String> phones = (ArrayList<String>) o1.getPhones();
		if (phones != null && phones.size() > 0) {
			sortKey1 = phones.get(0);
		}
	}
    if (StringUtils.isEmpty(sortKey2)) {
    	ArrayList<String> phones = (ArrayList<String>) o2.getPhones();
    	if (phones != null && phones.size() > 0) {
    		sortKey2 = phones.get(0);
    	}
    }
    // If either side still has no key, the pair counts as equal.
    if ((StringUtils.isEmpty(sortKey1)) || (StringUtils.isEmpty(sortKey2)))
    {
      result = 0;
    } else
    {
      boolean o1IsChar = (((sortKey1.charAt(0) >= 'a') && (sortKey1.charAt(0) <= 'z')) || ((sortKey1.charAt(0) >= 'A') && (sortKey1.charAt(0) <= 'Z')));
      boolean o2IsChar = (((sortKey2.charAt(0) >= 'a') && (sortKey2.charAt(0) <= 'z')) || ((sortKey2.charAt(0) >= 'A') && (sortKey2.charAt(0) <= 'Z')));

      // Two letter keys compare case-insensitively, so "bob" precedes "Carl"; a letter key beats a
      // non-letter one, e.g. "Ann" before "123".
      if ((o1IsChar) && (o2IsChar)) {
        result = sortKey1.compareToIgnoreCase(sortKey2);
      } else if ((o1IsChar) && (!(o2IsChar)))
      {
        result = -1;
      } else if ((!(o1IsChar)) && (o2IsChar)) {
        result = 1;
      } else {
        result = sortKey1.compareToIgnoreCase(sortKey2);
      }
    }
    return result;
  }

  @Override
  public int compare(Object arg0, Object arg1) {
    return compareSortKeys((ContactInfo)arg0, (ContactInfo)arg1);
  }
}
