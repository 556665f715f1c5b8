// The private-space host's "vclient_interface" binder service, as VirtualClient calls it.
package app.core;

import app.core.AppProfile;

interface VirtualClientService {
    int getVersion();
    int getIntSetting(String key);
    int getIntSettingOr(String key, int defaultVal);
    AppProfile getItem(int userId);
    String getStringSetting(String key, String defaultVal);
    void setSetting(String key, boolean secure, int value);
    void setEnabled(boolean enabled);
    boolean isInRange(int userId, int min, int max);
    boolean checkSetting(String key, int userId, boolean secure);
    boolean hasSetting(String key, boolean secure);
    List<String> getNames();
    boolean isEnabled(String key);
    boolean isEnabledFor(String pkgName, int userId);
    boolean checkEnabled(String pkgName, int userId, boolean enabled);
    List<String> getKeys();
    boolean isAllowed(String pkgName, int userId);
    int getStatus();
    boolean isBlocked(String pkgName, int userId);
    int getMode();
    boolean isGranted(String pkgName, int userId);
    long getTimestamp();
    boolean isActive();
    boolean isReady();
    boolean isRunning();
    boolean isSupported();
}
