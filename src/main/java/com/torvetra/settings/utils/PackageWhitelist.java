/*
 * Holds a fixed list of package names, filled once when the class loads, for callers to check
 * whether a package is included.
 */
package com.torvetra.settings.utils;

import java.util.ArrayList;

public class PackageWhitelist {
    /**
     * The list is public and mutable, so any code can change it at runtime, and contains() on it
     * matches whole names exactly.
     */
    public static final ArrayList<String> PACKAGE_WHITELIST = new ArrayList<String>();

    static {
        // launcher
        PACKAGE_WHITELIST.add("com.youtang.youtang_private_space_multi");
        PACKAGE_WHITELIST.add("com.torvetra.launcher");
        // 备忘录
        PACKAGE_WHITELIST.add("com.torvetra.memorandum");
        // 引导页
        PACKAGE_WHITELIST.add("com.torvetra.privacy.guidepage");
        PACKAGE_WHITELIST.add("com.torvetra.torvetra_private_space.splash");
        // 联系人
        PACKAGE_WHITELIST.add("com.torvetra.providers.contacts");
        // apply流量
        PACKAGE_WHITELIST.add("com.torvetra.trafficapply");
        // 微信隐藏
        PACKAGE_WHITELIST.add("com.torvetra.wechathiddenset");
        PACKAGE_WHITELIST.add("com.torvetra.contacts");
        PACKAGE_WHITELIST.add("com.torvetra.optimize");
        PACKAGE_WHITELIST.add("com.torvetra.xavatarplus");
        // 应用导入
        PACKAGE_WHITELIST.add("com.torvetra.importapp");
        // 设置
        PACKAGE_WHITELIST.add("com.torvetra.settings");
        //微信红包
        PACKAGE_WHITELIST.add("com.torvetra.redwars.wxredwarsplug");

    }
}
