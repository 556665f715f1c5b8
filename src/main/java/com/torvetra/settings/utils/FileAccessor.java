/*
 * Returns the server address as host text without a scheme: host plus port when isOnline is true,
 * otherwise a bare host name.
 */
package com.torvetra.settings.utils;

public class FileAccessor
{
    /**获取服务器地址*/
    public static String getServerAddress( boolean isOnline )
    {
        String temp = null;
        if ( isOnline )
        {
            temp = "203.0.113.10:8888";
        }
        else
        {
            temp = "server.example";
        }
        return temp;
    }
}
