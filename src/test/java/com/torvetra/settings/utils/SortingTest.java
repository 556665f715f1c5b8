/*
 * Checks two comparators: AppInfoNameComparator must rank two apps whose name_py is the same "#"
 * as equal in both argument orders, and PinyinAppManagerComparator must put an item with an empty
 * label after the labelled ones.
 */
package com.torvetra.settings.utils;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.bean.SettingsAppManageLvItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class SortingTest extends AppTestCase {

    @Test
    public void appsUnderOneKeyAreEqualAndAnEmptySpellingSortsLast() {
        AppInfo one = new AppInfo("1Note", "com.example.one", null, false);
        AppInfo two = new AppInfo("2Note", "com.example.two", null, false);
        one.setName_py("#");
        two.setName_py("#");
        assertEquals(0, new AppInfoNameComparator().compare(one, two));
        assertEquals(0, new AppInfoNameComparator().compare(two, one));

        List<SettingsAppManageLvItem> apps = new ArrayList<SettingsAppManageLvItem>();
        for (String label : new String[]{"b", "", "a"}) {
            // The package suffix comes from apps.size(), so the three items get distinct packages
            // ending in 0, 1 and 2.
            apps.add(new SettingsAppManageLvItem(null, label, 0, "com.example." + apps.size(), 2));
        }
        Collections.sort(apps, new PinyinAppManagerComparator());
        List<String> order = new ArrayList<String>();
        for (SettingsAppManageLvItem app : apps) {
            order.add(app.getLabel());
        }
        // The input order is b, empty, a, so the empty label moves from the middle to the end
        // while a and b are sorted.
        assertEquals(Arrays.asList("a", "b", ""), order);
    }
}
