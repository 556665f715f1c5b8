/*
 * Loads the device's installed packages off the main thread and marks each one hidden when its
 * package name is a key in the hidden-app map from SettingsSqlManager. It then splits them into
 * hidden and visible lists, sorts each by name, and hands both to the listener on the main thread.
 * The six packages in OWN_ENTRIES are skipped during the scan and re-added afterwards, each only
 * if installed, with a fixed sort key instead of a derived initial. toggleAppHidden moves one
 * entry between the two lists the caller passes in, stores its new is_show value and re-sorts both
 * lists with the shared comparator. Then, on the main thread, it broadcasts an intent naming the
 * package and notifies the listener.
 */
package app.core;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.torvetra.settings.SettingsApplication;
import com.torvetra.settings.bean.AppInfo;
import com.torvetra.settings.bean.AppInformation;
import com.torvetra.settings.utils.AppInfoNameComparator;
import com.torvetra.settings.utils.PinyinHelper;
import com.torvetra.settings.utils.SettingsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppListInteractor implements HiddenAppsModel {
    /**
     * Shared by toggleAppHidden for re-sorting; loadAppList's result handler builds its own
     * comparator instance instead.
     */
    private AppInfoNameComparator pinyinComparator = new AppInfoNameComparator();
    /** Packages that get their own entry after the loop over installed packages. */
    private static final List<String> OWN_ENTRIES = Arrays.asList("com.torvetra.trafficapply",
            "com.torvetra.wechathiddenset", "com.torvetra.redwars.wxredwarsplug", "com.torvetra.contacts",
            "com.torvetra.xavatarplus", "com.torvetra.optimize");

    @Override
    public void loadAppList(final HiddenAppsModelListener listener) {
        Observable.create(new Observable.OnSubscribe<List<AppInfo>>() {
            @Override
            public void call(Subscriber<? super List<AppInfo>> subscriber) {
                // Read once per load; only the key set is checked below, so any entry for a
                // package marks it hidden whatever value is stored with it.
                HashMap<String, AppInfo> mHiddenApps = SettingsSqlManager.getInstance().getHiddenApps();
                List<AppInfo> appList = new ArrayList<>();
                PackageManager pm = SettingsApplication.getInstance().getPackageManager();
                // Flags 0 asks for basic package data only; the applicationInfo it carries
                // supplies the label and icon below.
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                for (Iterator iterator = packages.iterator(); iterator.hasNext(); ) {
                    PackageInfo packageInfo = (PackageInfo) iterator.next();
                    String name = packageInfo.applicationInfo.loadLabel(pm).toString();
                    String packageName = packageInfo.packageName;
                    // These packages are skipped here so the blocks after the loop can add them
                    // with fixed sort keys; without the skip each installed one would appear
                    // twice.
                    if (OWN_ENTRIES.contains(packageName)) {
                        continue;
                    }
                    Drawable icon = packageInfo.applicationInfo.loadIcon(pm);
                    AppInfo appInfo = new AppInfo(name, packageName, icon, false);
                    // Takes the first character of the pinyin form and upper-cases it, so toPinyin
                    // must return at least one character or substring throws. For example a label
                    // whose pinyin starts with 'w' yields 'W', which matches [A-Z] and is kept,
                    // while one starting with '3' fails the match and is filed under '#'.
                    String name_py = PinyinHelper.getInstance().toPinyin(name).substring(0, 1).toUpperCase();
                    if (name_py.matches("[A-Z]")) {
                        appInfo.setName_py(name_py.toUpperCase());
                    } else {
                        appInfo.setName_py("#");
                    }
                    // Entries start not hidden through the constructor's false argument; only
                    // membership in the map read before the loop changes that.
                    if(mHiddenApps.containsKey(packageInfo.packageName)){
                        appInfo.setHidden(true);
                    }

                    appList.add(appInfo);
                }

                // Each of the six blocks from here repeats one pattern. If the package is
                // installed, it reads the name, package and icon through SettingsUtils and sets a
                // fixed lowercase sort key instead of a derived initial. It applies the same
                // hidden-map check as the loop and appends the entry. A package added to
                // OWN_ENTRIES without a matching block here would vanish from the list.
                if (SettingsUtils.isAppInstalled(SettingsApplication.getInstance(), "com.torvetra.trafficapply")) {
                    AppInformation callLog = SettingsUtils.getInstalledAppInformation(SettingsApplication.getInstance(),
                            "com.torvetra.trafficapply");
                    AppInfo callLogInfo = new AppInfo(callLog.getAppName(), callLog.getPackageName(),
                            callLog.getDrawable(),false);
                    callLogInfo.setName_py("llyz");

                    if(mHiddenApps.containsKey("com.torvetra.trafficapply")){
                        callLogInfo.setHidden(true);
                    }
                    appList.add(callLogInfo);
                }
                if (SettingsUtils.isAppInstalled(SettingsApplication.getInstance(), "com.torvetra.wechathiddenset")) {
                    AppInformation wechatHidden = SettingsUtils.getInstalledAppInformation(SettingsApplication.getInstance(),
                            "com.torvetra.wechathiddenset");
                    AppInfo wechatInfo = new AppInfo(wechatHidden.getAppName(), wechatHidden.getPackageName(),
                            wechatHidden.getDrawable(),false);
                    wechatInfo.setName_py("wxwz");

                    if(mHiddenApps.containsKey("com.torvetra.wechathiddenset")){
                        wechatInfo.setHidden(true);
                    }
                    appList.add(wechatInfo);
                }
                if (SettingsUtils.isAppInstalled(SettingsApplication.getInstance(), "com.torvetra.redwars.wxredwarsplug")) {
                    AppInformation redPacket = SettingsUtils.getInstalledAppInformation(SettingsApplication.getInstance(),
                            "com.torvetra.redwars.wxredwarsplug");
                    AppInfo redpacketInfo = new AppInfo(redPacket.getAppName(), redPacket.getPackageName(),
                            redPacket.getDrawable(),false);
                    redpacketInfo.setName_py("hb");

                    if(mHiddenApps.containsKey("com.torvetra.redwars.wxredwarsplug")){
                        redpacketInfo.setHidden(true);
                    }
                    appList.add(redpacketInfo);
                }
                if (SettingsUtils.isAppInstalled(SettingsApplication.getInstance(), "com.torvetra.contacts")) {
                    AppInformation myContact = SettingsUtils.getInstalledAppInformation(SettingsApplication.getInstance(),
                            "com.torvetra.contacts");
                    AppInfo contactInfo = new AppInfo(myContact.getAppName(), myContact.getPackageName(),
                            myContact.getDrawable(),false);
                    contactInfo.setName_py("my");
                    if(mHiddenApps.containsKey("com.torvetra.contacts")){
                        contactInfo.setHidden(true);
                    }
                    appList.add(contactInfo);
                }
                if (SettingsUtils.isAppInstalled(SettingsApplication.getInstance(), "com.torvetra.xavatarplus")) {
                    AppInformation dualSim = SettingsUtils.getInstalledAppInformation(SettingsApplication.getInstance(),
                            "com.torvetra.xavatarplus");
                    AppInfo dualInfo = new AppInfo(dualSim.getAppName(), dualSim.getPackageName(),
                            dualSim.getDrawable(),false);
                    dualInfo.setName_py("bs");

                    if(mHiddenApps.containsKey("com.torvetra.xavatarplus")){
                        dualInfo.setHidden(true);
                    }
                    appList.add(dualInfo);
                }
                if (SettingsUtils.isAppInstalled(SettingsApplication.getInstance(), "com.torvetra.optimize")) {
                    AppInformation optimize = SettingsUtils.getInstalledAppInformation(SettingsApplication.getInstance(),
                            "com.torvetra.optimize");
                    AppInfo optimizeInfo = new AppInfo(optimize.getAppName(), optimize.getPackageName(),
                            optimize.getDrawable(),false);
                    optimizeInfo.setName_py("yhjs");

                    if(mHiddenApps.containsKey("com.torvetra.optimize")){
                        optimizeInfo.setHidden(true);
                    }
                    appList.add(optimizeInfo);
                }
                // Emits one list and never calls onCompleted; an exception thrown before this
                // point goes to the empty onError, so the listener gets no callback.
                subscriber.onNext(appList);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<AppInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<AppInfo> list) {
                        if (list != null) {
                            AppInfoNameComparator pinyinComparator = new AppInfoNameComparator();
                            List<AppInfo> sourceHiddenDateList = new ArrayList<AppInfo>();
                            List<AppInfo> sourceVisibleDateList = new ArrayList<AppInfo>();
                            if (list != null) {
                                // Each entry goes to one half by its hidden flag, and the halves
                                // are sorted separately, so order within each half follows the
                                // comparator rather than the scan order.
                                int size = list.size();
                                AppInfo mAppInfo;
                                for (int i = 0; i < size; i++) {
                                    mAppInfo=list.get(i);
                                    if (mAppInfo.isHidden()) {
                                        sourceHiddenDateList.add(mAppInfo);
                                    } else {
                                        sourceVisibleDateList.add(mAppInfo);
                                    }
                                }
                                Collections.sort(sourceVisibleDateList, pinyinComparator);
                                Collections.sort(sourceHiddenDateList, pinyinComparator);
                            }

                            // Hidden list first, visible second, the same argument order
                            // toggleAppHidden's callback uses.
                            listener.onAppListLoaded(sourceHiddenDateList,sourceVisibleDateList);
                        }
                    }
                });
    }

    /**
     * The two lists are the caller's own objects and are changed in place on the io thread; the
     * listener later receives those same references.
     */
    @Override
    public void toggleAppHidden(final HiddenAppsModelListener listener, final AppInfo info,
                                final List<AppInfo> sourceVisibleDateList, final List<AppInfo> sourceHiddenDateList) {
        // Created outside the Observable so the io-thread step can fill its extras and the
        // main-thread onNext can broadcast the same instance.
        final Intent intent = new Intent("com.torvetra.installShorcut");
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                intent.putExtra("shortcutPck", info.getAppPackage());
                ContentValues values = new ContentValues();
                values.put("package", info.getAppPackage());
                // The entry's current flag picks the direction: a hidden entry becomes shown, any
                // other becomes hidden.
                if (info.isHidden()) {
                    // remove finds the entry by equals; if it is not in this list nothing is
                    // removed, but the entry is still added to the other list.
                    sourceHiddenDateList.remove(info);
                    info.setHidden(false);
                    sourceVisibleDateList.add(info);
                    // is_show 1 marks the package shown and 2 marks it hidden; the broadcast's
                    // isshow extra carries the same digit as a string.
                    values.put("is_show", 1);
                    // Both branches call insertHiddenApp with the same package key and differ only
                    // in is_show.
                    SettingsSqlManager.getInstance().insertHiddenApp(values);
                    intent.putExtra("isshow","1");
                } else {
                    sourceVisibleDateList.remove(info);
                    info.setHidden(true);
                    sourceHiddenDateList.add(info);
                    values.put("is_show", 2);
                    SettingsSqlManager.getInstance().insertHiddenApp(values);
                    intent.putExtra("isshow","2");
                }
                // Both lists are re-sorted because add appended the moved entry at the end.
                Collections.sort(sourceVisibleDateList, pinyinComparator);
                Collections.sort(sourceHiddenDateList, pinyinComparator);
                // The emitted value is ignored; it only triggers the main-thread step.
                subscriber.onNext("1");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String s) {
                        //从内置APP列表中隐藏/显示APP，创建/删除桌面快捷方式
                        SettingsApplication.getInstance().sendBroadcast(intent);
                        // Runs after the broadcast, so the listener sees lists that already
                        // reflect the move and the stored value.
                        listener.onAppToggled(sourceHiddenDateList,sourceVisibleDateList);
                    }
                });
    }
}
