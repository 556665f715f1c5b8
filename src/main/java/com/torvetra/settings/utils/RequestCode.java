/*
 * Holds two integer request codes as constants, with no behavior.
 */
package com.torvetra.settings.utils;

/**
 * record of request code
 * 
 */
public class RequestCode {
    public static final int KEY_CLIENT_REG      =   101010;
    public static final int KEY_CLIENT_REG_AUTH = 101011;
}
