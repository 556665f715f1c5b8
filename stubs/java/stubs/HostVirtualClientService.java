package stubs;

import app.core.AppProfile;
import app.core.VirtualClientService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host's "vclient_interface" binder service. It keeps in memory what the app
 * sets: the per-package flags (checkSetting/isBlocked, checkEnabled/isGranted/isEnabledFor), the
 * settings, and the two package lists of the white list (getKeys: not white, getNames: white;
 * hasSetting moves a package between them).
 */
public class HostVirtualClientService extends VirtualClientService.Stub {
    private final Set<String> blocked = new HashSet<String>();
    private final Set<String> granted = new HashSet<String>();
    private final Map<String, Object> settings = new HashMap<String, Object>();
    private final List<String> keys = new ArrayList<String>();
    private final List<String> names = new ArrayList<String>();
    private boolean enabled = true;

    /** The host's side: a package of the space that is not on the white list. */
    public synchronized void addPackage(String pkg) {
        if (!keys.contains(pkg) && !names.contains(pkg)) {
            keys.add(pkg);
        }
    }

    private static String flag(String pkg, int userId) {
        return pkg + ":" + userId;
    }

    @Override public int getVersion() { return 1; }
    @Override public synchronized int getIntSetting(String key) { return getIntSettingOr(key, 0); }
    @Override public synchronized int getIntSettingOr(String key, int defaultVal) {
        Object v = settings.get(key);
        return v instanceof Integer ? (Integer) v : defaultVal;
    }
    @Override public AppProfile getItem(int userId) { return new AppProfile(); }
    @Override public synchronized String getStringSetting(String key, String defaultVal) {
        Object v = settings.get(key);
        return v != null ? String.valueOf(v) : defaultVal;
    }
    @Override public synchronized void setSetting(String key, boolean secure, int value) { settings.put(key, value); }
    @Override public synchronized void setEnabled(boolean enabled) { this.enabled = enabled; }
    @Override public boolean isInRange(int userId, int min, int max) { return userId >= min && userId <= max; }
    @Override public synchronized boolean checkSetting(String key, int userId, boolean secure) {
        return secure ? blocked.add(flag(key, userId)) : blocked.remove(flag(key, userId));
    }
    @Override public synchronized boolean hasSetting(String key, boolean secure) {
        keys.remove(key);
        names.remove(key);
        (secure ? names : keys).add(key);
        return true;
    }
    @Override public synchronized List<String> getNames() { return new ArrayList<String>(names); }
    @Override public synchronized boolean isEnabled(String key) { return enabled; }
    @Override public synchronized boolean isEnabledFor(String pkgName, int userId) { return granted.contains(flag(pkgName, userId)); }
    @Override public synchronized boolean checkEnabled(String pkgName, int userId, boolean enabled) {
        return enabled ? granted.add(flag(pkgName, userId)) : granted.remove(flag(pkgName, userId));
    }
    @Override public synchronized List<String> getKeys() { return new ArrayList<String>(keys); }
    @Override public boolean isAllowed(String pkgName, int userId) { return true; }
    @Override public int getStatus() { return 0; }
    @Override public synchronized boolean isBlocked(String pkgName, int userId) { return blocked.contains(flag(pkgName, userId)); }
    @Override public int getMode() { return 0; }
    @Override public synchronized boolean isGranted(String pkgName, int userId) { return granted.contains(flag(pkgName, userId)); }
    @Override public long getTimestamp() { return System.currentTimeMillis(); }
    @Override public boolean isActive() { return enabled; }
    @Override public boolean isReady() { return true; }
    @Override public boolean isRunning() { return true; }
    @Override public boolean isSupported() { return true; }
}
