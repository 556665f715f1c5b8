/*
 * Holds a package prefix string and two integer UID constants.
 */
package com.torvetra.settings;

public class AppConstants {

    public static final String PACKAGE_PREFIX = "com.torvetra";


    public static final  int UID_SYSTEM = 1000;
    public static final  int UID_RADIO = 1001;

}
